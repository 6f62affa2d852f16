/*
 * Drives the novice tutorial by matching each game signal against the current stage and moving the
 * stage index when the expected action happens. Every event handler first offers the event to
 * TutorialController and acts only when the base class reports it unhandled, so the shared zoom,
 * scroll and move stages take priority. Most matches call addSteps, which advances by a count and
 * re-enters the dialog flow; a few jump straight to a named stage through indexOfStage. Combat
 * results arrive through setCommand and are acted on only when checkCommand runs.
 */
package com.branetor.b.a.tutorial;

import com.branetor.b.a.describe.PendingCombat;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.ObjectKind;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.movement.Side;
import com.branetor.game.setup.GameMode;

public class NoviceTutorial extends TutorialController {
	public NoviceTutorial(TutorialListener listener) {
		super(GameMode.TUTORIAL_NOVICE, listener);
	}
	
	@Override
	public void checkCommand() {
		if (command != null) {
			PendingCombat combat = command;
			// Clearing the field before acting means each queued combat is handled once, even if
			// checkCommand is called again before a new one is set.
			command = null;
			TutorialMessage message = currentStage();
			if (message == TutorialMessage.ENEMY1 && combat.combat.enemyType == UnitType.ARMY) {
				// At ENEMY1 an ATT result advances two stages and a DEF result one; any other side
				// leaves the stage where it is.
				if (combat.combat.terrain == Side.ATT) {
					addSteps(2);
				} else if (combat.combat.terrain == Side.DEF) {
					addSteps(1);
				}
			} else if (message == TutorialMessage.ENEMY1D && combat.combat.enemyType == UnitType.ARMY && combat.combat.terrain == Side.ATT) {
				addSteps(1);
			} else if (message == TutorialMessage.CITYD1 && combat.combat.enemyType == UnitType.CITY && combat.combat.terrain == Side.DEF) {
				addSteps(1);
			} else if (message == TutorialMessage.VERGE && combat.combat.enemyType == UnitType.CITY && combat.combat.terrain == Side.DEF) {
				addSteps(1);
			} else if (combat.combat.enemyType == UnitType.CITY && combat.combat.terrain == Side.ATT) {
				// jump to the next city stage that has not been passed yet
				if (stageIndex <= indexOfStage(TutorialMessage.CITY1WIN)) {
					// For example, with CITY1WIN at index 10 and CITY3 at 14, a stage index of 12
					// jumps to 14 and 15 or more jumps to VERGED; a stage missing from the list
					// resolves to the last index.
					stageIndex = indexOfStage(TutorialMessage.CITY1WIN);
				} else if (stageIndex <= indexOfStage(TutorialMessage.CITY3)) {
					stageIndex = indexOfStage(TutorialMessage.CITY3);
				} else {
					stageIndex = indexOfStage(TutorialMessage.VERGED);
				}
				enterCurrentStage();
			}
		}
	}
	
	@Override
	public void onMapEvent(MapObject object) {
		TutorialMessage message = currentStage();
		// Only SPOT objects count: ARMY tiles finish MOVE1 and CITY tiles finish SURVEYD.
		if (object.model == ObjectKind.SPOT) {
			if (message == TutorialMessage.MOVE1 && object.tile == UnitType.ARMY) {
				addSteps(1);
			} else if (message == TutorialMessage.SURVEYD && object.tile == UnitType.CITY) {
				addSteps(1);
			}
		}
	}

	@Override
	public void onPathSelected(TransportPermit permit) {
		if (currentStage() == TutorialMessage.PATHL) {
			// The path must run between the same coordinates as frontRegion and rightRegion, in
			// that direction; the reverse path does not advance.
			if (permit.start.sameAs(new Point(1, 8)) &&
				permit.end.sameAs(new Point(19, 8))) {
				addSteps(1);
			}
		}
	}

	@Override
	public void onRegionSelected(Point point) {
		if (currentStage() == TutorialMessage.TRANSR) {
			// Matches when the host reports the chosen point as part of the region at farRegion's
			// coordinates, (28, 8).
			if (host.containsRegion(point, new Point(28, 8))) {
				addSteps(1);
			}
		}
	}

	@Override
	public boolean handleEvent(TutorialEvent event) {
		boolean handled = true;
		// The base class runs first, and true is returned when it consumed the event, so callers
		// see false only when neither level matched.
		if (!super.handleEvent(event)) {
			TutorialMessage message = currentStage();
			
			if (event == TutorialEvent.GAME_STARTED) {
				// GAME_STARTED advances one stage whatever the current stage is.
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLICKED && 
					   message == TutorialMessage.PROD1) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLICKED && 
					   message == TutorialMessage.CITY1SEL) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLICKED && 
					   message == TutorialMessage.CITY3) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLOSED && 
					   message == TutorialMessage.PROD1A) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLOSED && 
					   message == TutorialMessage.FBUILD) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLOSED &&
					   message == TutorialMessage.PROD3) {
				addSteps(1);
			}
			else if (event == TutorialEvent.EXPLORE_HIT &&
					message == TutorialMessage.EXPS) {
				addSteps(1);
			}
			else if (event == TutorialEvent.PATH_START &&
					message  == TutorialMessage.PROD3CLOSED) {
				addSteps(1);
			}
			else if (event == TutorialEvent.PATH_MID &&
					message  == TutorialMessage.PATHS) {
				addSteps(1);
			}
			else if (event == TutorialEvent.PATH_END &&
					message  == TutorialMessage.PATHM) {
				addSteps(1);
			}
			else if (event == TutorialEvent.SURVEY_DONE &&
					message  == TutorialMessage.SURVEY) {
				addSteps(1);
			}
			else if (event == TutorialEvent.PROD_CLOSED && 
					message == TutorialMessage.TSCROLL3) {
				// Closing production at TSCROLL3 jumps ahead to MSG7 instead of moving one step.
				stageIndex = indexOfStage(TutorialMessage.MSG7);
				enterCurrentStage();
			}
			else if (event == TutorialEvent.WIN) {
				stageIndex = indexOfStage(TutorialMessage.VERGEW);
				enterCurrentStage();
			}
			else if (event == TutorialEvent.PROD_CLOSED && 
					   message == TutorialMessage.TSCROLL3) {
				stageIndex = indexOfStage(TutorialMessage.VERGEW);
				enterCurrentStage();
			}
			else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public boolean handleEventAt(TutorialEvent event, Point region) {
		boolean handled = true;
		if (!super.handleEventAt(event, region)) {
			TutorialMessage message = currentStage();		
			// ARMY_ACTIVE at CONT1 advances wherever the army is, while at DOCKW the army must be
			// at (19, 8).
			if (event == TutorialEvent.ARMY_ACTIVE && message == TutorialMessage.CONT1) {
				addSteps(1);
			} else if (event == TutorialEvent.ARMY_ACTIVE && message == TutorialMessage.DOCKW && region.sameAs(new Point(19, 8))) {
				addSteps(1);
			} else if (event == TutorialEvent.TR_ACTIVE && message == TutorialMessage.DOCKA) {
				addSteps(1);
			} else if (event == TutorialEvent.TR_ACTIVE && message == TutorialMessage.TRANSR && 
					   host.containsRegion(region, new Point(28, 8))) {
				addSteps(1);
			} else if (event == TutorialEvent.FI_ACTIVE && message == TutorialMessage.FBUILDN) {
				addSteps(1);
			}else if (event == TutorialEvent.ARMY_ACTIVE 
					&& message == TutorialMessage.TMOVE7
					&& region.sameAs(frontRegion)) {
				// Activating the army at frontRegion during TMOVE7 sets the stage to MOVE1
				// directly.
				stageIndex = indexOfStage(TutorialMessage.MOVE1);
				enterCurrentStage();
			}
			else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	protected boolean handleStage(TutorialMessage message) {
		boolean handled = true;
		if (!super.handleStage(message)) {
			// BEGIN notifies the listener; any other stage not taken by the base class returns
			// false.
			if (message == TutorialMessage.BEGIN) {
				listener.onBegin();
			} else {
				handled = false;
			}
		}
		return handled;
	}
	
	@Override
	public boolean isCitySelecting() {
		// True only while CITY1SEL is the current stage.
		return currentStage() == TutorialMessage.CITY1SEL;
	}	
}
