/*
 * Sets up new games through the screens from the front screen and checks the resulting game model:
 * map size and wrap, game mode, each player's type, name, colours and handicaps. setUpMap walks
 * the slot, calibration, game type, name and map screens and presses Continue on the map screen;
 * each test then goes on to the player screen or checks a refusal. Two basic games are compared by
 * the terrain the player knows, and a nearly all-sea map is checked by counting its cities.
 */
package com.branetor.app.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.branetor.AppDriver.nth;
import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;

import com.branetor.AppDriver;
import com.branetor.EDMEApp.EmpireApp;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.save.Player;
import com.branetor.game.model.City;
import com.branetor.game.model.Tile;
import com.branetor.game.model.TwoToneColor;
import com.branetor.game.session.TurnController;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.Handicap;
import com.branetor.game.setup.PlayerType;
import com.branetor.game.ui2.ColorSwatch;
import com.branetor.game.ui2.ProgressBarComponent;
import com.codename1.impl.Host;
import com.codename1.k.ai;
import com.codename1.k.g_2;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A new game set up on the screens from the front screen, the first time (calibration shown). */
class NewGameSetupTest {
	@TempDir
	Path storage;

	/** Front screen to an Advanced game's Continue on the map screen: width x 22, west-east wrap. */
	private EmpireApp setUpMap(int width) throws Exception {
		EmpireApp app = AppDriver.launch(storage);
		Host.press("Start");
		waitUntil("slots", () -> showing("Slot #1||New Game|"));
		Host.press("Slot #1");
		// Calibration only appears because the storage is fresh; Skip and then Done are both
		// needed to reach the game types.
		waitUntil("calibration", () -> showing("Skip"));
		Host.press("Skip");
		Host.press("Done");
		waitUntil("game types", () -> showing("Advanced Game"));
		Host.press("Advanced Game");
		waitUntil("name prompt", () -> showing("Set Name"));
		Host.type(nth(ai.class, 0), "Ada");
		Host.press("Set Name");
		waitUntil("map", () -> showing("( ) Map Size"));
		Host.press("Map Size");
		// The first progress bar on the Map Size tab takes the width and the second the height,
		// both set as text.
		Host.set(nth(ProgressBarComponent.class, 0), Integer.toString(width));
		Host.set(nth(ProgressBarComponent.class, 1), "22");
		Host.press("Attributes");
		Host.set("Horizontal (W-E) Wrap", "true");
		Host.press("Ready");
		// With a width under 20 this Continue is refused and the app stays on the map screen,
		// which the refusal test relies on.
		Host.press("Continue");
		return app;
	}

	@Test
	void theGameStartsWithTheMapPlayersAndRulesChosenOnTheScreens() throws Exception {
		EmpireApp app = setUpMap(24);
		waitUntil("players", () -> showing("( ) # 1"));
		Host.press("( ) # 1");
		Host.press(nth(ColorSwatch.class, 0));
		waitUntil("colour editor", () -> showing("Set Color"));
		Host.press(nth(ColorSwatch.class, 3)); // the preview, then the presets orange, blue, amber
		Host.press("Set Color");
		waitUntil("players again", () -> showing("(o) # 1"));
		Host.press("( ) # 2");
		// These three settings are read back below: the production choice from the computer's
		// primaryColor and the combat choice from its secondaryColor.
		Host.set(nth(g_2.class, 0), "1"); // AI - Easy
		Host.set(nth(g_2.class, 1), "5"); // combat: Moderate
		Host.set(nth(g_2.class, 2), "1"); // production: Adv. 2
		Host.press("Ready");
		Host.press("Continue");
		waitUntil("review", () -> showing("Play Game"));
		Host.press("Play Game");
		// A one-element array lets the lambda record across polls whether Cannot End Turn ever
		// showed, since a captured local must stay effectively final; the |= keeps it true even
		// after Ready To Start replaces it.
		boolean[] earlyPrompt = new boolean[1];
		waitUntil("first turn", () -> (earlyPrompt[0] |= showing("Cannot End Turn")) || showing("Ready To Start"));
		assertFalse(earlyPrompt[0], "a turn prompt before the first turn started");
		Host.press("OK");

		// The model is reached by casting the app's player stats to GameScreen and its controller
		// to TurnController; both casts fail if the app holds another kind of screen.
		GameState model = ((TurnController) ((GameScreen) app.getPlayerStats()).gameController).gameModel;
		assertEquals(24, model.map.width);
		assertEquals(22, model.map.height);
		assertTrue(model.map.wrapX && !model.map.wrapY);
		assertEquals(GameMode.ADVANCED, model.difficulty);
		// squares holds the players in set-up order, so index 0 is player # 1, the human, and
		// index 1 is the computer set up as # 2.
		assertEquals(2, model.squares.size());
		Player human = model.squares.get(0), computer = model.squares.get(1);
		assertEquals(PlayerType.P_HUMAN, human.race);
		assertEquals("Ada", human.playerName);
		assertTrue(human.colors.sameAs(TwoToneColor.amber));
		assertEquals(PlayerType.P_AI1, computer.race);
		assertEquals(Handicap.H_ADV2, computer.primaryColor);
		assertEquals(Handicap.H_MODERATE, computer.secondaryColor);
		assertTrue(model.dirty, "the human's turn");
	}

	/** What the player sees of the world at the first turn: where each square's terrain is known. */
	private static String world(GameScreen screen) {
		// knownTerrain turns the model into a string of where terrain is known, so two games can
		// be compared as plain strings.
		return AppDriver.knownTerrain(((TurnController) screen.gameController).gameModel);
	}

	@Test
	void twoBasicGamesSetUpAlikeGetWorldsOfTheirOwn() throws Exception {
		String first = world(AppDriver.startBasicGame(storage));
		AppDriver.answerPromptsLater();
		// Equal strings would mean two set-ups made with the same choices produced the same world.
		assertFalse(first.equals(world(AppDriver.startBasicGame(storage))), "the same world again");
	}

	@Test
	void continueRefusesAMapUnder20AndASetUpWithoutAHuman() throws Exception {
		EmpireApp app = setUpMap(10);
		// Width 10 is refused by this message even though the height of 22 passes.
		waitUntil("map refused", () -> showing("Both width and height must each be 20 or greater"));
		Host.press("Oops!");
		assertTrue(Host.current() instanceof MapSpecForm);
		// After the refusal the width in the app's resources reads 20, not the 10 that was
		// entered.
		assertEquals(20, app.getResources().mapWidth);
		Host.press("Map Size");
		Host.set(nth(ProgressBarComponent.class, 0), "24");
		Host.press("Ready");
		Host.press("Continue");
		waitUntil("players", () -> showing("( ) # 1"));
		Host.press("( ) # 1");
		// Changing player 1's first g_2 leaves the set-up without a human, which Continue must
		// refuse.
		Host.set(nth(g_2.class, 0), "1");
		Host.press("Ready");
		Host.press("Continue");
		waitUntil("no human refused", () -> showing("Need one human player"));
		Host.press("Oops!");
		assertTrue(Host.current() instanceof PlayerSpecScreen);
		// After Oops the first player's type reads P_HUMAN again in the resources.
		assertEquals(PlayerType.P_HUMAN, app.getResources().players.get(0).type);
	}

	@Test
	void aWorldOfNearlyAllSeaGetsTheTenCitiesItAimsForAndNoMore() throws Exception {
		EmpireApp app = setUpMap(20);
		waitUntil("players", () -> showing("( ) # 1"));
		// Back from the player screen returns to the map screen, where wrap is turned off and the
		// sea share is set instead.
		Host.press("Back");
		waitUntil("map again", () -> showing("( ) Map Size"));
		Host.press("Attributes");
		Host.set("Horizontal (W-E) Wrap", "false");
		Host.set("Set Sea %", "true");
		// With Set Sea % ticked, the first progress bar on Attributes takes the sea percentage, 99
		// here.
		Host.set(nth(ProgressBarComponent.class, 0), "99");
		Host.press("Ready");
		Host.press("Continue");
		waitUntil("players again", () -> showing("( ) # 1"));
		GameScreen screen = AppDriver.play(app, null, null);
		int cities = 0;
		// Every tile of the engine's map is visited column by column and counted when the unit on
		// it is a City.
		for (Tile[] column : AppDriver.engine((TurnController) screen.gameController).getMap().cells)
			for (Tile square : column)
				if (square.getUnit() instanceof City)
					cities++;
		assertEquals(10, cities, "a 20 x 22 map, no wrap, 99% sea aims for the least, 10 cities");
	}
}
