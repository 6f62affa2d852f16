package com.branetor.game.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.app.screen.GameScreen;
import com.branetor.app.screen.MainMenuForm;
import com.branetor.b.a.describe.FlagSetting;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.save.Unit;
import com.branetor.game.controller.MapViewState;
import com.branetor.game.movement.Point;
import com.branetor.savedata.SaveStore;
import com.codename1.impl.Host;
import com.codename1.ui.Dialog;

import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Basic game of one human and one computer player, played through the app on the stand-in. */
class TurnControllerTest {
	@TempDir
	Path storage;

	private GameScreen screen;
	private TurnController game;

	private static void waitUntil(String what, BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(done.getAsBoolean(), what);
	}

	private static boolean showing(String text) {
		return Host.list().stream().anyMatch(row -> row.contains("\"" + text + "\""));
	}

	/** From the front screen to the first turn: the "Ready To Start" prompt answered. */
	private void startBasicGame() throws Exception {
		System.setProperty("cn1.storage", storage.toString());
		SaveStore.saveSwipe(new FlagSetting(false));
		GameHost app = (GameHost) Host.launch("com.branetor.EDMEApp.EmpireApp");
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm && showing("Start"));
		Host.press("Start");
		waitUntil("slots", () -> showing("Slot #1||New Game|"));
		Host.press("Slot #1");
		waitUntil("game types", () -> showing("Basic Game"));
		Host.press("Basic Game");
		waitUntil("name prompt", () -> showing("Set Name"));
		Host.press("Set Name");
		waitUntil("players", () -> showing("Continue"));
		Host.press("Continue");
		waitUntil("review", () -> showing("Play Game"));
		Host.press("Play Game");
		waitUntil("game screen", () -> {
			if (showing("Review Later"))
				Host.press("Review Later");
			return showing("Ready To Start");
		});
		Host.press("OK");
		screen = (GameScreen) app.getPlayerStats();
		game = (TurnController) screen.gameController;
	}

	/** Leaves no prompt open for the next game started in this JVM. */
	@AfterEach
	void answerOpenPrompts() throws Exception {
		waitUntil("prompts answered", () -> {
			for (String later : new String[] { "Review Later", "Wait" })
				if (Host.current() instanceof Dialog && showing(later))
					Host.press(later);
			return !(Host.current() instanceof Dialog);
		});
	}

	/** Answers the production prompt with an army for the only city. */
	private void produceArmy() throws Exception {
		waitUntil("production prompt", () -> showing("Review Now"));
		Host.press("Review Now");
		waitUntil("production screen", () -> showing("Army"));
		Host.press("Army");
		Host.press("Set Production And Close");
		waitUntil("back on the map", () -> Host.current() == screen);
		assertEquals(1, game.gameModel.cityCount);
	}

	@Test
	void aNewGameReachesTheHumansFirstTurnWithItsCityListed() throws Exception {
		startBasicGame();
		GameState model = game.gameModel;
		assertEquals(1, model.cityCount);
		assertTrue(model.dirty, "the human's turn");
		assertEquals(2, model.squares.size());
		assertEquals(1, model.cities.size());
		assertEquals(model.playerId, model.cities.get(0).order);
		assertSame(model, screen.gameState);
	}

	@Test
	void endingTheTurnRunsTheComputersTurnAndBringsTurnTwo() throws Exception {
		startBasicGame();
		produceArmy();
		Host.run(() -> screen.requestEndTurn());
		waitUntil("turn 2", () -> game.gameModel.cityCount == 2 && game.gameModel.dirty);
	}

	@Test
	void aUnitOrderedOneStepMovesAndTheMapFollows() throws Exception {
		startBasicGame();
		produceArmy();
		Host.run(() -> screen.requestEndTurn());
		waitUntil("army built", () -> {
			if (showing("Play On!"))
				Host.press("Play On!");
			return game.getSelectedUnit() != null;
		});
		GameState model = game.gameModel;
		Unit army = game.getSelectedUnit();
		Point from = army.getPosition().copy();
		Point to = null;
		for (Point p : model.map.neighbors(from))
			if (to == null && army.tile.stats.canEnter(model.map.cellAt(p).terrain) && model.getUnitAt(p) == null)
				to = p;
		MapViewState view = game.getPanel();
		int pixels = view.zoom.pixels;
		Host.tap(screen.mapView.getAbsoluteX() + (to.x - view.cursorX) * pixels + pixels / 2,
				screen.mapView.getAbsoluteY() + (to.y - view.cursorY) * pixels + pixels / 2);
		Point target = to;
		waitUntil("army moved", () -> army.getPosition().sameAs(target));
		assertTrue(model.map.cellAt(target).items.contains(army));
		assertTrue(model.map.cellAt(from).items == null || !model.map.cellAt(from).items.contains(army));
	}
}
