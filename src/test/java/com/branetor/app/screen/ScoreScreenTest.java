package com.branetor.app.screen;

import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.AppDriver;
import com.branetor.b.a.career.Faction;
import com.branetor.game.setup.Handicap;
import com.branetor.savedata.SaveStore;
import com.codename1.impl.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Basic games of the human against one computer player, played to their end; the Hall of Fame after. */
class ScoreScreenTest {
	@TempDir
	Path storage;

	/** Opens the order panel's resign dialog and picks that answer. */
	private static void resign(GameScreen screen, String answer) throws Exception {
		Host.run(() -> screen.resign()); // the order panel's Resign button
		waitUntil("resign dialog", () -> showing(answer));
		Host.press(answer);
	}

	@Test
	void theComputerResigningToACityTakerIsAVictoryWithAPromotionInTheRecords() throws Exception {
		// the human's attacks on neutral cities always hit, the computer builds slowly
		GameScreen screen = AppDriver.startLandGame(storage, Handicap.H_ADV3, Handicap.H_EXTREME);
		AppDriver.produceArmy(screen);
		AppDriver.takeNearestNeutralCity(screen, AppDriver.armyBuilt(screen));
		AppDriver.answerPromptsLater();
		resign(screen, "Will my opponent resign?"); // 2 cities against 1
		String shown = AppDriver.playedToTheEnd();
		assertTrue(shown.contains("\"Player #2 has resigned\"") && shown.contains("\"New Player has won!\""), shown);
		assertTrue(shown.contains("\"New Player has been promoted to the rank of Prospect\""), shown);

		AppDriver.exitToHallOfFame(screen);
		assertTrue(showing("1 W, 0  L ") && showing("Prospect"), "the human's record");
		assertTrue(showing("Player #2") && showing("0 W, 1  L "), "the computer's record");
		Host.press("Prospect"); // the rank button
		assertEquals(Faction.NAVY, SaveStore.loadPrecord("New Player").service);
	}

	@Test
	void aResignedGameIsADefeatInTheRecordsThatClearOnlyAfterYes() throws Exception {
		GameScreen screen = AppDriver.startBasicGame(storage);
		waitUntil("production prompt", () -> showing("Review Later"));
		Host.press("Review Later");
		resign(screen, "I admit defeat!");
		waitUntil("confirm", () -> showing("Are you sure all hope is lost?"));
		Host.press("Yes");
		assertTrue(AppDriver.playedToTheEnd().contains("\"New Player has lost!\""));

		Host.run(() -> screen.showFinals()); // the players' list
		Host.press("New Player");
		waitUntil("the human's career", () -> showing("Service : Army"));
		Host.press("Close");

		AppDriver.exitToHallOfFame(screen);
		assertTrue(showing("0 W, 1  L ") && showing("1 W, 0  L "));
		Host.press("Reset Human Stats");
		waitUntil("confirm", () -> showing("No"));
		Host.press("No");
		assertTrue(showing("New Player") && showing("Player #2"));
		Host.press("Reset A.I. Stats");
		waitUntil("confirm", () -> showing("Yes"));
		Host.press("Yes");
		assertTrue(showing("New Player"));
		assertFalse(showing("Player #2"), "the computer's records cleared");
	}
}
