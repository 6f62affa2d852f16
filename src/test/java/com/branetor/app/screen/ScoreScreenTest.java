/*
 * Plays games of the human against one computer player to their end and checks the messages, the
 * career screen, the saved slot and the Hall of Fame records. loadFullPanel runs before each game
 * so Resign, Final Stats and Save / Exit are on the panel. humansCareer and exitGame both expect
 * Game Opts open and return to the game or the front screen. One test wins by taking a city and
 * having the computer resign, the other resigns and then reloads the finished game from its slot.
 */
package com.branetor.app.screen;

import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.AppDriver;
import com.branetor.b.a.career.Faction;
import com.branetor.commandpanel.CommandButton;
import com.branetor.game.session.TurnController;
import com.branetor.game.setup.Handicap;
import com.branetor.savedata.SaveStore;
import com.codename1.impl.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Games of the human against one computer player, played to their end with the full command panel
 * (Resign, Final Stats and Save / Exit under Game Opts); the Hall of Fame after.
 */
class ScoreScreenTest {
	@TempDir
	Path storage;

	/** Final Stats (Game Opts open): the players' list, the human's career, back to the game. */
	private static void humansCareer(GameScreen screen) throws Exception {
		// FINALS leads to the players' list; New Player there opens the human's career, and Close
		// must come back to the same GameScreen.
		AppDriver.pressOrder(screen, CommandButton.FINALS);
		waitUntil("the players' list", () -> Host.current() instanceof PlayerStatsForm);
		Host.press("New Player");
		waitUntil("the human's career", () -> showing("Service : Army"));
		Host.press("Close");
		waitUntil("the game", () -> Host.current() == screen);
	}

	/** Save / Exit (Game Opts open): Exit Game, to the front screen. */
	private static void exitGame(GameScreen screen) throws Exception {
		AppDriver.pressOrder(screen, CommandButton.SAVEEXIT);
		waitUntil("save / exit dialog", () -> showing("Exit Game"));
		Host.press("Exit Game");
		// Both conditions are waited on because the main menu counts as current before its Hall of
		// Fame button is showing.
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm && showing("Hall of Fame"));
	}

	private static void openHallOfFame() throws Exception {
		Host.press("Hall of Fame");
		waitUntil("hall of fame", () -> showing("Heroes"));
	}

	@Test
	void theComputerResigningToACityTakerIsAVictoryWithAPromotionInTheRecords() throws Exception {
		AppDriver.loadFullPanel(storage);
		// the human's attacks on neutral cities always hit, the computer builds slowly
		GameScreen screen = AppDriver.startLandGame(storage, Handicap.H_ADV3, Handicap.H_EXTREME);
		AppDriver.produceArmy(screen);
		// The army built first is the one sent to the nearest neutral city, leaving the human with
		// two cities against the computer's one.
		AppDriver.takeNearestNeutralCity(screen, AppDriver.armyBuilt(screen));
		AppDriver.answerPromptsLater();
		AppDriver.resign(screen, "Will my opponent resign?"); // 2 cities against 1
		String shown = AppDriver.playedToTheEnd();
		// playedToTheEnd returns the shown texts with each message in quotes, so the quotes make
		// sure whole messages match and not parts of longer ones.
		assertTrue(shown.contains("\"Player #2 has resigned\"") && shown.contains("\"New Player has won!\""), shown);
		assertTrue(shown.contains("\"New Player has been promoted to the rank of Prospect\""), shown);

		exitGame(screen);
		openHallOfFame();
		// One win puts 1 W, 0 L and the rank Prospect on the human's record, and the computer's
		// record mirrors it with a loss.
		assertTrue(showing("1 W, 0  L ") && showing("Prospect"), "the human's record");
		assertTrue(showing("Player #2") && showing("0 W, 1  L "), "the computer's record");
		Host.press("Prospect"); // the rank button
		// The service is read from storage through SaveStore, so this checks what the rank button
		// wrote, not only what the screen shows.
		assertEquals(Faction.NAVY, SaveStore.loadPrecord("New Player").service);
	}

	@Test
	void aResignedGameIsADefeatInTheRecordsAndLoadsFromItsSlotAsOverAndTheRecordsClearOnlyAfterYes() throws Exception {
		AppDriver.loadFullPanel(storage);
		GameScreen screen = AppDriver.startBasicGame(storage);
		waitUntil("production prompt", () -> showing("Review Later"));
		Host.press("Review Later");
		AppDriver.resign(screen, "I admit defeat!");
		waitUntil("confirm", () -> showing("Are you sure all hope is lost?"));
		Host.press("Yes");
		assertTrue(AppDriver.playedToTheEnd().contains("\"New Player has lost!\""));
		humansCareer(screen);

		exitGame(screen);
		Host.press("Start");
		// The slot of a game resigned on its first turn is listed as COMPLETED GAME at turn 1 with
		// the default 50 x 50 map and no wrap.
		waitUntil("the completed game's slot", () -> showing("Slot #1|COMPLETED GAME |2 players|Turn is 1 -|Map is 50 x 50 (w x l)"
				+ "|Vertical wrap is Off|Horizontal wrap is Off"));
		Host.press("Slot #1");
		waitUntil("its summary", () -> showing("Play Game"));
		Host.press("Play Game");
		waitUntil("the game loaded", () -> Host.current() instanceof GameScreen);
		GameScreen loaded = (GameScreen) Host.current();
		// flagged set on the loaded model marks it as already over.
		waitUntil("loaded as over", () -> ((TurnController) loaded.gameController).gameModel.flagged);
		// GAME opens Game Opts, which humansCareer expects to be open.
		AppDriver.pressOrder(loaded, CommandButton.GAME);
		humansCareer(loaded);
		AppDriver.pressOrder(loaded, CommandButton.SAVEEXIT);
		waitUntil("save / exit dialog", () -> showing("Exit Game"));
		// With the game over, the dialog offers only Exit Game, so a finished game is never saved
		// over its slot.
		assertFalse(showing("Save & Exit"), "a game that is over is not saved again");
		Host.press("Exit Game");
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm && showing("Hall of Fame"));

		openHallOfFame();
		// The records hold one loss for the human and one win for the computer from this game.
		assertTrue(showing("0 W, 1  L ") && showing("1 W, 0  L "));
		Host.press("Reset Human Stats");
		waitUntil("confirm", () -> showing("No"));
		Host.press("No");
		// No keeps both records; only Yes on Reset A.I. Stats removes the computer's and leaves
		// the human's.
		assertTrue(showing("New Player") && showing("Player #2"));
		Host.press("Reset A.I. Stats");
		waitUntil("confirm", () -> showing("Yes"));
		Host.press("Yes");
		assertTrue(showing("New Player"));
		assertFalse(showing("Player #2"), "the computer's records cleared");
	}
}
