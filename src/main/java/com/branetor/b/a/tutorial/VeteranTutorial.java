/*
 * Moves the veteran tutorial from page to page as the player does what each page asks. Every hook
 * reads currentStage(), and only the event that the current page waits for calls addSteps(1); any
 * other event leaves the page where it is. handleEvent, handleEventAt and handleStage let
 * TutorialController try first and act only on what it did not take. checkCommand consumes the
 * pending combat held in command.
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

/**
 * Drives the tutorial for veteran players over the standard stage list. As in NoviceTutorial,
 * each hook first checks the current stage. City One lies in the front region, City Two in the
 * mid region, City Three in the right region and City Four in the far region.
 */
public class VeteranTutorial extends TutorialController {
	public VeteranTutorial(TutorialListener listener) {
		super(GameMode.TUTORIAL_VETERAN, listener);
	}

	@Override
	public void checkCommand() {
		if (command != null) {
			PendingCombat combat = command;
			// Clearing command before any test means each combat is looked at only once, even when
			// it leads to no step.
			command = null;
			TutorialMessage message = currentStage();
			// Only won attacks move on; a lost one leaves the page in place.
			if (combat.combat.terrain != Side.ATT) {
				return;
			}
			// A won attack on an army moves on only from TVENEMY1 or SURVEYD; on any other page it
			// changes nothing.
			if ((message == TutorialMessage.TVENEMY1 || message == TutorialMessage.SURVEYD) &&
					combat.combat.enemyType == UnitType.ARMY) {
				addSteps(1);
			} else if (combat.combat.enemyType == UnitType.CITY) {
				// jump to the next city stage that has not been passed yet
				if (stageIndex <= indexOfStage(TutorialMessage.TMSG22)) {
					stageIndex = indexOfStage(TutorialMessage.TMSG22);
				} else if (stageIndex <= indexOfStage(TutorialMessage.TMSG30)) {
					stageIndex = indexOfStage(TutorialMessage.TMSG30);
				} else {
					stageIndex = indexOfStage(TutorialMessage.VERGED);
				}
				// The index was set directly rather than stepped, so the stage it now points at is
				// entered here.
				enterCurrentStage();
			}
		}
	}

	@Override
	public void onMapEvent(MapObject object) {
		TutorialMessage message = currentStage();
		// Only spots count here: an army spot on TVBUILDUP, or a city spot on TVMSG20.
		if (object.model == ObjectKind.SPOT) {
			if (message == TutorialMessage.TVBUILDUP && object.tile == UnitType.ARMY) {
				addSteps(1);
			} else if (message == TutorialMessage.TVMSG20 && object.tile == UnitType.CITY) {
				addSteps(1);
			}
		}
	}

	@Override
	public void onPathSelected(TransportPermit permit) {
		if (currentStage() == TutorialMessage.TVPATH4) {
			// The path must run from City One to City Two.
			if (permit.start.sameAs(frontRegion) && permit.end.sameAs(midRegion)) {
				addSteps(1);
			}
		}
	}

	@Override
	public void onRegionSelected(Point point) {
		if (currentStage() == TutorialMessage.TMSG36 && host.containsRegion(point, farRegion)) {
			addSteps(1);
		}
	}

	@Override
	public boolean handleEvent(TutorialEvent event) {
		boolean handled = true;
		if (!super.handleEvent(event)) {
			TutorialMessage message = currentStage();

			// GAME_STARTED moves on whatever page is current.
			if (event == TutorialEvent.GAME_STARTED) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLICKED && message == TutorialMessage.TVPROD1) {
				addSteps(1);
			} else if (event == TutorialEvent.PROD_CLOSED &&
					(message == TutorialMessage.TVPROD1A || message == TutorialMessage.TSCROLL3 ||
					 message == TutorialMessage.TMSG22 || message == TutorialMessage.TMSG30)) {
				// Closing the production panel completes any one of these four pages.
				addSteps(1);
			} else if (event == TutorialEvent.SURVEY_DONE && message == TutorialMessage.SURVEY) {
				addSteps(1);
			} else if (event == TutorialEvent.EXPLORE_HIT && message == TutorialMessage.TMSG24) {
				addSteps(1);
			} else if (event == TutorialEvent.PATH_START && message == TutorialMessage.TVPATH1) {
				addSteps(1);
			} else if (event == TutorialEvent.PATH_MID && message == TutorialMessage.TVPATH2) {
				addSteps(1);
			} else if (event == TutorialEvent.PATH_END && message == TutorialMessage.TVPATH3) {
				addSteps(1);
			} else {
				// false tells the caller that neither this class nor its base used the event.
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
			// This first ARMY_ACTIVE test has no region check, so on TSCROLL4 any army counts.
			// TMOVE7 needs an army in the front region, and TMSG31 needs one in the right region.
			if (event == TutorialEvent.ARMY_ACTIVE && message == TutorialMessage.TSCROLL4) {
				addSteps(1);
			} else if (event == TutorialEvent.ARMY_ACTIVE && message == TutorialMessage.TMOVE7 &&
					region.sameAs(frontRegion)) {
				addSteps(1);
			} else if (event == TutorialEvent.FI_ACTIVE && message == TutorialMessage.TMSG23) {
				addSteps(1);
			} else if (event == TutorialEvent.ARMY_ACTIVE && message == TutorialMessage.TMSG31 &&
					region.sameAs(rightRegion)) {
				addSteps(1);
			} else if (event == TutorialEvent.TR_ACTIVE && message == TutorialMessage.TMSG32) {
				addSteps(1);
			} else if (event == TutorialEvent.TR_ACTIVE && message == TutorialMessage.TMSG36 &&
					host.containsRegion(region, farRegion)) {
				// TMSG36 moves on either from a transport activated in the far region here or from
				// a click there in onRegionSelected.
				addSteps(1);
			} else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	protected boolean handleStage(TutorialMessage message) {
		boolean handled = true;
		if (!super.handleStage(message)) {
			if (message == TutorialMessage.TVBEGIN) {
				// TVBEGIN is the only stage this class handles itself; it hands the start to the
				// listener.
				listener.onBegin();
			} else {
				handled = false;
			}
		}
		return handled;
	}

	@Override
	public boolean isCitySelecting() {
		// Always false for this tutorial.
		return false;
	}
}
