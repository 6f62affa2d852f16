/*
 * Plays a Basic game end to end through the running app with AppDriver. Each test starts a game in
 * its own temp storage and answers the production prompt. It then presses buttons and taps squares
 * by their labels and positions. Because the app works on its own thread, every result is awaited
 * with waitUntil rather than read at once. The tests check the client model, game.gameModel, and
 * sometimes the engine reached through AppDriver.engine. Some steps depend on the turn: moves are
 * spent, and a unit sighted holds the turn until Continue.
 */
package com.branetor.game.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;

import com.branetor.AppDriver;
import com.branetor.app.screen.GameScreen;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.MessageLog;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Unit;
import com.branetor.commandpanel.CommandButton;
import com.branetor.game.model.City;
import com.branetor.game.model.UnitType;
import com.branetor.game.movement.Point;
import com.branetor.game.setup.Handicap;
import com.codename1.impl.Host;
import com.codename1.k.ai;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Basic game of one human and one computer player, played through the app on the stand-in. */
class TurnControllerTest {
	@TempDir
	Path storage;

	private GameScreen screen;
	private TurnController game;

	/** From the front screen to the first turn: the "Ready To Start" prompt answered. */
	private void startBasicGame() throws Exception {
		screen = AppDriver.startBasicGame(storage);
		// The screen's controller is cast to TurnController, which the tests use to reach the
		// model and the selection.
		game = (TurnController) screen.gameController;
	}

	/** Leaves no prompt open for the next game started in this JVM. */
	@AfterEach
	void answerOpenPrompts() throws Exception {
		AppDriver.answerPromptsLater();
	}

	/** Answers the production prompt with an army for the only city. */
	private void produceArmy() throws Exception {
		AppDriver.produceArmy(screen);
		// After the prompt is answered, cityCount must read 1.
		assertEquals(1, game.gameModel.cityCount);
	}

	private Unit armyBuilt() throws Exception {
		return AppDriver.armyBuilt(screen);
	}

	@Test
	void continuingAfterTheLastOrderRunsTheComputersTurnWhichSetsItsCitysProduction() throws Exception {
		startBasicGame();
		produceArmy();
		// Reads the computer player's first city from the engine, where its production is still
		// NONE before its turn.
		City computers = AppDriver.engine(game).getPlayerState(1).cities.get(0);
		assertEquals(UnitType.NONE, computers.productionType);
		// Presses Continue until cityCount passes 1, which runs the computer's turn.
		AppDriver.continueUntil(screen, "the next turn", () -> game.gameModel.cityCount > 1);
		assertNotEquals(UnitType.NONE, computers.productionType, "the computer chose what its city builds");
	}

	/** Taps a free square beside the army, which moves there; returns that square. */
	private Point stepAside(Unit army) throws Exception {
		GameState model = game.gameModel;
		Point to = null;
		// Takes the first neighbour, in the order neighbors returns them, that the army's stats
		// allow and that no unit holds.
		for (Point p : model.map.neighbors(army.getPosition()))
			if (to == null && army.tile.stats.canEnter(model.map.cellAt(p).terrain) && model.getUnitAt(p) == null)
				to = p;
		AppDriver.tapSquare(screen, to);
		// A final copy of the square, so the lambda can use it.
		Point target = to;
		waitUntil("army moved", () -> army.getPosition().sameAs(target));
		return target;
	}

	@Test
	void aUnitOrderedOneStepMovesAndTheMapFollows() throws Exception {
		startBasicGame();
		produceArmy();
		Unit army = armyBuilt();
		GameState model = game.gameModel;
		Point from = army.getPosition().copy();
		Point target = stepAside(army);
		assertTrue(model.map.cellAt(target).items.contains(army));
		// A square left empty may have no items list at all, hence the null check.
		assertTrue(model.map.cellAt(from).items == null || !model.map.cellAt(from).items.contains(army));
	}

	@Test
	void theSurveyPopupsSentryAndSetNameSentryAndRenameTheUnit() throws Exception {
		startBasicGame();
		produceArmy();
		Unit army = armyBuilt();
		// cityCount is read now so the wait below can tell when it has grown.
		int turn = game.gameModel.cityCount;
		Point square = stepAside(army); // its last move this turn; a unit it sights holds the turn for Continue
		// Continues until cityCount has passed the value read before and the model is marked
		// dirty.
		AppDriver.continueUntil(screen, "the next turn", () -> game.gameModel.cityCount > turn && game.gameModel.dirty);
		AppDriver.pressOrder(screen, CommandButton.ORDQ, CommandButton.SURVEY); // More, Survey
		AppDriver.tapSquare(screen, square);
		// In survey mode a tap on the square opens the unit's popup, found by its labels.
		waitUntil("the army's popup", () -> showing("Sentry"));
		Host.press("Sentry");
		waitUntil("sentried", () -> army.details.orderType == OrderType.ORD_SENTRY);
		AppDriver.tapSquare(screen, square);
		waitUntil("the army's popup", () -> showing("Set Name"));
		Host.press("Set Name");
		waitUntil("the rename", () -> showing("Change name for " + army.name));
		// Types the new name into the first ai component that nth finds.
		Host.type(AppDriver.nth(ai.class, 0), "Scouts");
		Host.press("Set Name");
		waitUntil("renamed", () -> army.name.equals("Scouts"));
	}

	@Test
	void afterADisbandOnTheUnitsListClearOrdersWakesTheUnitNowInThatRow() throws Exception {
		startBasicGame();
		produceArmy();
		armyBuilt(); // the first, in row 0 until disbanded
		AppDriver.pressOrder(screen, CommandButton.SENTRY);
		Unit second = armyBuilt();
		AppDriver.pressOrder(screen, CommandButton.SENTRY);
		armyBuilt(); // a third: the turns stop for its orders
		AppDriver.pressOrder(screen, CommandButton.ORDQ, CommandButton.SURVEY); // More, Survey
		// A tap on the city's square in survey mode opens the popup that leads to its units list.
		AppDriver.tapSquare(screen, game.gameModel.cities.get(0).getPosition());
		waitUntil("the city's popup", () -> showing("Units"));
		Host.press("Units");
		waitUntil("the units list", () -> showing("3 units"));
		Host.press("Disband Selected Unit");
		waitUntil("confirm", () -> showing("Really disband this unit?"));
		Host.press("Yes");
		waitUntil("two rows left", () -> showing("2 units"));
		// The first army is gone, so the button now acts on the row holding the second, sentried
		// army.
		Host.press("Clear Selected Unit's Orders");
		waitUntil("its orders cleared", () -> second.details.orderType == OrderType.ORD_NO_ORDER);
	}

	@Test
	void aCityBuildsItsProductionInTheTurnsTheProductionScreenShows() throws Exception {
		startBasicGame();
		produceArmy();
		Castle city = game.gameModel.cities.get(0);
		// Production is set asynchronously, so the test waits for it before reading the cost.
		waitUntil("production set", () -> city.primaryTile == UnitType.ARMY);
		int turns = game.gameModel.getCityCost(city, UnitType.ARMY); // its "Comp" column
		assertEquals(UnitType.ARMY, armyBuilt().tile);
		// With a cost of 5 turns, the army appears when cityCount reads 6.
		assertEquals(1 + turns, game.gameModel.cityCount);
	}

	@Test
	void anArmyOrderedOntoANeutralCityFightsAndTheTakenCityAsksForProduction() throws Exception {
		screen = AppDriver.startLandGame(storage, Handicap.H_ADV3, null); // its attacks on neutral cities always hit
		game = (TurnController) screen.gameController;
		produceArmy();
		Unit army = armyBuilt();
		GameState model = game.gameModel;
		// Drives the army onto the nearest neutral city and returns that city's square.
		Point city = AppDriver.takeNearestNeutralCity(screen, army);
		Unit taken = model.getUnitAt(city);
		assertEquals(model.playerId, taken.order);
		// MessageLog.messages is static and checked here for the combat line naming both sides.
		assertTrue(MessageLog.messages.contains(army.name + " defeated " + taken.name + "."), "the combat replayed");
		assertTrue(game.gameState.messages.isEmpty());
		assertFalse(model.units.contains(army), "the army is used up taking the city");
		Host.press("Review Now");
		waitUntil("its production", () -> showing(taken.name) && showing("Set Production And Close"));
	}

	@Test
	void aDisbandRefusedAtItsConfirmKeepsTheUnit() throws Exception {
		// Must run before the game starts, so the panel shown holds Disband.
		AppDriver.loadFullPanel(storage); // for Disband
		startBasicGame();
		produceArmy();
		Unit army = armyBuilt();
		AppDriver.pressOrder(screen, CommandButton.ORDR, CommandButton.DISBAND); // More Ords, Disband
		waitUntil("confirm", () -> showing("Really disband this unit?"));
		Host.press("No");
		// Answering No must leave the same unit selected and still in the model.
		assertSame(army, game.getSelectedUnit());
		assertTrue(game.gameModel.units.contains(army));
	}
}
