/*
 * Holds the shared state and stage machine for tutorials: an ordered stage list chosen by game
 * mode, an index into it, and handlers for the zoom, scroll and move stages. Entering a stage
 * shows a ReportDialog and passes the chosen button to completeStep, which ends the tutorial,
 * advances the index, re-enters a stage or runs handleStage, so several stages can chain within
 * one call. Subclasses override the event hooks, call the base versions first, and advance with
 * addSteps or by setting stageIndex and calling enterCurrentStage. setHost must precede any stage
 * that uses host, and it drops the listener.
 */
package com.branetor.b.a.tutorial;

import com.branetor.b.a.describe.PendingCombat;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.ReportDialog;
import com.branetor.b.b.b.save.MapObject;
import com.branetor.game.model.TransportPermit;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.controller.MapViewState;
import com.branetor.game.setup.GameMode;
import com.branetor.util.basic.Pair;

import java.util.Vector;

public abstract class TutorialController {
	/**
	 * Only an army activated here moves TMOVE1 on to TMOVE2.
	 */
	private final Point moveRegion = new Point(1, 6);
	protected final Point frontRegion = new Point(1, 8);
	protected final Point midRegion = new Point(9, 8);
	protected final Point rightRegion = new Point(19, 8);
	protected final Point farRegion = new Point(28, 8);
	/**
	 * Index into stages; it may run past the end, where currentStage reports DONE.
	 */
	protected int stageIndex = 0;
	protected TutorialListener listener = null;
	protected TutorialHost host = null;
	/**
	 * Combat waiting for checkCommand; null when none is queued.
	 */
	protected PendingCombat command = null;
	/**
	 * Both zoom flags stay set once reached, so zooming in and out can happen in either order
	 * across separate hits.
	 */
	protected boolean zoomInDone = false;
	protected boolean zoomOutDone = false;
	/**
	 * Set when the ending button is chosen in a stage dialog.
	 */
	public boolean actionDone = false;	
	/**
	 * Becomes ARMY once selectArmy sees an army build type and never changes back.
	 */
	private UnitType selectedUnit = UnitType.NONE;
	public final GameMode type;
	protected final TutorialMessage[] stages;
	
	public TutorialController(GameMode type, TutorialListener listener) {
		this.listener = listener;
		this.type = type;
		// The stage order is fixed per game mode at construction.
		this.stages = TutorialMessage.forLevel(this.type);
	}
	
	public String selectArmy(UnitType buildType) {
		String message = null;
		// Once an army has been chosen every later call returns null; before that, any other build
		// type returns the prompt and leaves the selection unchanged.
		if (selectedUnit != UnitType.ARMY) {
			if (buildType == UnitType.ARMY) {
				selectedUnit = buildType;
			} else {
				message = "Select the army for production.";
			}
		}
		return message;	
	}
	
	public abstract void checkCommand();
	
	/**
	 * Moves forward count positions and shows the stage found there, so a count of 2 skips one
	 * stage.
	 */
	protected void addSteps(int count) {
		stageIndex += count;
		enterCurrentStage();
	}

	public void setCommand(PendingCombat combat) {
		this.command = combat;
	}

	public void onZoomHit(TutorialEvent event, boolean zoomIn) {
		if (event == TutorialEvent.ZOOM_HIT) {
			TutorialMessage message = currentStage();
			if (message == TutorialMessage.ZOOMS || message == TutorialMessage.ZOOM2) {
				if (zoomIn) {
					zoomInDone = true;
				} else {
					zoomOutDone = true;
				}
				
				// For example, zooming in at ZOOMS sets one flag, and a later zoom out at ZOOMS or
				// ZOOM2 sets the other and jumps to ZOOME.
				if (zoomInDone && zoomOutDone) {
					stageIndex = indexOfStage(TutorialMessage.ZOOME);
					enterCurrentStage();
				}
			}
		}
	}

	public void setHost(TutorialHost host) {
		// With the listener cleared, ending the tutorial calls host.onTutorialFinished instead.
		this.listener = null;
		this.host = host;
	}

	protected void handleZoom(MapViewState map) {
		// A device that passed the multi-touch test gets ZOOM2 (pinch), otherwise ZOOMS (buttons).
		if (map.highlight.enabled) {
			stageIndex = indexOfStage(TutorialMessage.ZOOM2);
			enterCurrentStage();
		} else {
			stageIndex = indexOfStage(TutorialMessage.ZOOMS);
			enterCurrentStage();
		}
	}

	public abstract void onMapEvent(MapObject object);

	public abstract void onPathSelected(TransportPermit copy);

	public abstract void onRegionSelected(Point start);

	public boolean handleEvent(TutorialEvent event) {
		boolean handled = true;
		TutorialMessage message = currentStage();
		// The scroll and move drills chain by named stage, not by position: a drag at TSCROLL1,
		// then a production click, reach TSCROLL3, and TMOVE2 to TMOVE6 follow deactivate,
		// activate, deactivate and map lock.
		if (event == TutorialEvent.PROD_CLICKED && 
				   message == TutorialMessage.TSCROLL2) {
			stageIndex = indexOfStage(TutorialMessage.TSCROLL3);
			enterCurrentStage();
		} else if (event == TutorialEvent.DRAGGED && 
				   message == TutorialMessage.TSCROLL1) {
			stageIndex = indexOfStage(TutorialMessage.TSCROLL2);
			enterCurrentStage();
		} else if (event == TutorialEvent.DEACTIVE &&
				   message == TutorialMessage.TMOVE2) {
			stageIndex = indexOfStage(TutorialMessage.TMOVE3);
			enterCurrentStage();
		} else if (event == TutorialEvent.ARMY_ACTIVE &&
				   message == TutorialMessage.TMOVE3) {
			stageIndex = indexOfStage(TutorialMessage.TMOVE4);
			enterCurrentStage();
		} else if (event == TutorialEvent.DEACTIVE &&
				   message == TutorialMessage.TMOVE4) {
			stageIndex = indexOfStage(TutorialMessage.TMOVE5);
			enterCurrentStage();
		} else if (event == TutorialEvent.MAP_LOCK_DONE &&
				   message == TutorialMessage.TMOVE5) {
			stageIndex = indexOfStage(TutorialMessage.TMOVE6);
			enterCurrentStage();
		} else if (event == TutorialEvent.WIN) {
			stageIndex = indexOfStage(TutorialMessage.VERGEW);
			enterCurrentStage();
		} else {
			handled = false;
		}
		return handled;
	}

	public boolean handleEventAt(TutorialEvent event, Point region) {
		boolean handled;
		TutorialMessage message = currentStage();
		
		if (event == TutorialEvent.ARMY_ACTIVE &&
				message == TutorialMessage.TMOVE1 &&
				moveRegion.sameAs(region)) {
			stageIndex = indexOfStage(TutorialMessage.TMOVE2);
			enterCurrentStage();
			handled = true;
		}
		else {
			handled = false;
		}
		return handled;
	}

	protected boolean handleStage(TutorialMessage message) {
		boolean handled = true;
		// Reached from completeStep for stages needing acknowledgement; ZOOME and TMOVE6 forward
		// straight to the next named stage without waiting for input.
		if (message == TutorialMessage.ZOOME) {
			stageIndex = indexOfStage(TutorialMessage.TSCROLL1);
			enterCurrentStage();			
		} else if (message == TutorialMessage.TVMAPCON) {
			// The zoom stage depends on the map view's highlight setting, read from the host.
			handleZoom(host.getPanel());
		} else if (message == TutorialMessage.TMOVE6) {
			stageIndex = indexOfStage(TutorialMessage.TMOVE7);
			enterCurrentStage();			
		} else
			handled = false;
		return handled;
	}

	protected void completeStep(int button) {
		// button 1 ends the tutorial
		if (button == 1) {
			actionDone = true;
			if (listener != null) {
				listener.onStepComplete();
			} else {
				host.onTutorialFinished();
			}
		} else {
			// Past the last stage this reads DONE, as currentStage does everywhere else.
			TutorialMessage message = currentStage();
			// Panel-highlighting stages keep the index and wait for an event handler to move on.
			if (!message.highlightsPanel) {
				stageIndex++;
			}
			if (message.allowsScroll) {
				enterCurrentStage();
			} else if (message.requiresAck) {
				handleStage(message);
			}
		}
	}

	protected void enterStage(TutorialMessage message) { 
		ReportDialog dialog = null;
		if (message.unitType != null) {
			// Dialog layout is chosen in order: unit type, then labels paired with game buttons,
			// then labels with ids and commands, else a plain dialog.
			dialog = new ReportDialog(message.title, message.body, ChoiceSets.sinAltFields, message.unitType);
		} else if (message.buttonLabels != null) {
			if (message.gameButtons != null) {
				Vector choices = new Vector();
				// Pairs by position, so gameButtons needs at least as many entries as
				// buttonLabels.
				for (int count = 0; count < message.buttonLabels.length; count++) {
					choices.add(new Pair(message.buttonLabels[count], message.gameButtons[count]));
				}
				dialog = new ReportDialog(message.title, message.body, ChoiceSets.sinAltFields, choices, 0);
			} else {
				if (message.commands != null) {
					dialog = new ReportDialog(message.title, message.body, ChoiceSets.sinAltFields, 
							message.buttonLabels, message.buttonIds, message.commands);
				}
			}
		}
		
		if (dialog == null) {
			dialog = new ReportDialog(message.title, message.body, ChoiceSets.sinAltFields);
		}
		dialog.dispose();
		// The closed dialog's value drives the next step; enterStage and completeStep call each
		// other, so stages chain until one waits for input or the tutorial ends.
		completeStep(dialog.value);
	}

	public abstract boolean isCitySelecting();
	
	protected int indexOfStage(TutorialMessage message) {
		// Linear search in which the first matching position wins.
		for (int count = 0; count < stages.length; count++) {
			if (stages[count] == message) {
				return count;
			}
		}
		return stages.length - 1; // message not found. Go to final
	}

	protected TutorialMessage currentStage() {
		return stageIndex >= stages.length ? TutorialMessage.DONE : stages[stageIndex];
	}

	public void enterCurrentStage() {
		enterStage(currentStage());
	}

	protected void resetToMove() {
		// Restarts the move drill at TMOVE1; the zoom flags and the army selection are left as
		// they are.
		stageIndex = indexOfStage(TutorialMessage.TMOVE1);
		enterCurrentStage();
	}
}
