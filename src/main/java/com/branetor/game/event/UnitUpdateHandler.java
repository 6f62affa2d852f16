/*
 * Applies one unit update from the server to the unit it names. Either the details are replaced
 * from attached stats, or each key/value section sets one field, with city-only keys writing to
 * the unit as a Castle. When the update carries both coordinates, the unit is moved between map
 * cells and the selection and highlights follow it. A move returns false, which makes EventQueue
 * pause. Unknown keys are printed and skipped.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.UnitUpdateEvent;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Country;
import com.branetor.b.b.b.save.CountryWithStats;
import com.branetor.b.b.b.save.Unit;
import com.branetor.util.basic.FlagText;
import com.branetor.util.basic.IntParser;
import java.util.HashMap;
import java.util.Map;

public class UnitUpdateHandler extends BaseEventHandler {
	public UnitUpdateHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
		
	/**
	 * Returns true unless the unit was moved; an unknown groupId changes nothing.
	 */
	private boolean applyUpdate(Country upd) {
		boolean result = true;
		Unit master = gameState.getMasterUnit(upd.groupId); 
		 
		if (master != null) {
			Castle c = null;
			// Only a city unit is treated as a Castle for the PR, SP, EF, TTC and PA keys.
			if (master.tile == UnitType.CITY) {
				c = (Castle)master;
			} 
			
			// When ouFlag is set, details are replaced with a copy of the stats and all section
			// handling, the HUD update included, is skipped.
			if (upd.ouFlag) {
				master.details = ((CountryWithStats)upd).stats.copy();
			} else {
				// -1 marks a coordinate not sent; the unit moves only if both end up non-negative.
				int x = -1;
				int y = -1;
				
				// Records which keys appeared; only presence is read later.
				Map<String, String> map = new HashMap<String, String>(); 
				for (int zz = 0; zz < upd.sections.size(); zz++) {
					Country.Section section = upd.sections.get(zz);
					String key = section.pair.first;
					map.put(key, key);
					
					if (key.compareTo("X") == 0) {
						x = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("Y") == 0) {
						y = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("PR") == 0) { 
						c.primaryTile = UnitType.fromCode(section.pair.second);
					} else if (key.compareTo("SP") == 0) {
						c.secondaryTile = UnitType.fromCode(section.pair.second);
					} else if (key.compareTo("EF") == 0) {
						c.enterFee = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("TTC") == 0) {
						c.trainTurns = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("PA") == 0) {
						c.productionAmount = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("NM") == 0) {
						master.name = section.pair.second;
					} else if (key.compareTo("O") == 0) {
						master.order = (short)(IntParser.parseIntOrZero(section.pair.second));
					} else if (key.compareTo("TRN") == 0) {
						master.turns = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("HO") == 0) {
						master.homeId = IntParser.parseIntOrZero(section.pair.second);
					} else if (key.compareTo("RMVR") == 0) {
						master.removeRowCount =  (short)(IntParser.parseIntOrZero(section.pair.second));
					} else if (key.compareTo("RMVS") == 0) {
						master.removeColCount = (short)(IntParser.parseIntOrZero(section.pair.second));
					} else if (key.compareTo("DMG") == 0) {
						master.damage = (short)(IntParser.parseIntOrZero(section.pair.second));
					} else if (key.compareTo("SF") == 0) {
						master.flagged = FlagText.isTrue(section.pair.second);
					} else if (key.compareTo("CH") == 0) {
						int id = IntParser.parseIntOrZero(section.pair.second);
						
						if (FlagText.isTrue(section.getAttribute("A"))) {
							if (master.childIds == null) {
								master.childIds = new int[1];
								master.childIds[0] = id;
							} else {
								// Grows by one, e.g. [3, 8] plus 5 becomes [3, 8, 5].
								int[] temp = master.childIds;
								master.childIds = new int[temp.length + 1];
								for (int y2 = 0; y2 < temp.length; y2++) {
									master.childIds[y2] = temp[y2];
								}
								master.childIds[temp.length] = id;
							}
						} else {
							if (master.childIds.length == 1) {
								master.childIds = null;
							} else {
								// Copies every id except the removed one into an array one
								// shorter, e.g. [3, 8, 5] minus 8 becomes [3, 5].
								int[] temp = master.childIds;
								master.childIds = new int[temp.length - 1];

								int nid = 0;
								for (int y2 = 0; y2 < temp.length; y2++) {
									if (temp[y2] != id) {
										master.childIds[nid] = temp[y2];
										nid++;
									}
								}
							}
						}
					} else {
						System.out.println("Skipped Update: " + key);
					}
				}
								
				if (x >= 0 && y >= 0) {
					// Old position kept for the highlight and selection steps below.
					Point lastLoc = new Point(master.getPosition());
					
					// Removed from the cell at its current position before setPosition, since
					// cellAt is looked up from the position.
					gameState.map.cellAt(master.getPosition()).removeItem(master.groupId);
					
					master.setPosition(x, y);
					gameState.map.cellAt(master.getPosition()).addItem(master);
					
					controller.getMapController().setPanelEnabled(true);
					controller.getMapController().setUndoEnabled(true);
					
					Unit selectedUnit = controller.getSelectedUnit();
					// If this unit is selected the view follows it and its old tile is
					// unhighlighted; otherwise it becomes selected and its old tile is selected.
					if (selectedUnit != null && selectedUnit.groupId == master.groupId) {
						controller.showPoint(master.getPosition());
						controller.getMapController().setTileHighlight(lastLoc, false);
					} else {
						controller.selectUnit(master.groupId);
						controller.getMapController().selectTile(lastLoc);
					}
					
					// The new tile stays selected only if canMoveTo accepts the new position with
					// 1.
					if (!controller.getMapController().canMoveTo(master.getPosition(), 1)) {
						controller.getMapController().deselectTile(master.getPosition());
					} else {
						controller.getMapController().selectTile(master.getPosition());
					}
					
					// A move returns false, so EventQueue pauses until reset.
					result = false;
				}
					
				// Any HO, O, EF, TRN or CH section adds the unit's current position as a point on
				// the view.
				if (map.containsKey("HO") || map.containsKey("O") || map.containsKey("EF") || map.containsKey("TRN") || map.containsKey("CH")) {
					controller.addPoint(master.getPosition());
				}

				controller.updateHud();
			}
		} 
		return result;
	}
	
	public boolean handle(GameEvent e) {
		UnitUpdateEvent uue = (UnitUpdateEvent)e;
		return applyUpdate(uue.unit);
	}
	
}
