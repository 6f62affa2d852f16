/*
 * Saves a game into its slot, loads it back from the slot screen, and clears a slot, checking the
 * screens and the model at each step. seen turns a model into one string of the turn, players,
 * known terrain, units and cities, so a loaded game can be compared whole with the saved one. The
 * first test saves twice: once to continue, then to exit after giving an order, and the second
 * save must keep that order.
 */
package com.branetor.app.screen;

import static com.branetor.AppDriver.nth;
import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.AppDriver;
import com.branetor.b.a.describe.GameState;
import com.branetor.b.a.describe.MessageLog;
import com.branetor.b.b.b.save.Castle;
import com.branetor.b.b.b.save.Player;
import com.branetor.b.b.b.order.OrderType;
import com.branetor.b.b.b.save.Unit;
import com.branetor.commandpanel.CommandButton;
import com.branetor.game.session.TurnController;
import com.branetor.game.ui2.TextButton;
import com.codename1.impl.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a game into its slot, loading it back from the slot screen, and clearing a slot. */
class SlotScreenTest {
	@TempDir
	Path storage;

	private static GameState model(GameScreen screen) {
		return ((TurnController) screen.gameController).gameModel;
	}

	/** What the player sees: turn, players, map, units with positions and orders, cities with production. */
	private static String seen(GameState model) {
		// cityCount is what the slot shows as the turn, so the snapshot starts with it.
		StringBuilder seen = new StringBuilder("Turn " + model.cityCount);
		for (Player player : model.squares)
			seen.append(player.toNode().toXml());
		seen.append(AppDriver.knownTerrain(model));
		for (Unit unit : model.units)
			seen.append('\n').append(unit.toNode().toXml());
		for (Castle city : model.allCities)
			seen.append('\n').append(city.toNode().toXml());
		return seen.toString();
	}

	@Test
	void aGameSavedAndContinuedTakesOrdersThenSavedAndExitedLoadsFromItsSlotAsItWas() throws Exception {
		GameScreen screen = AppDriver.startBasicGame(storage, "Zoë"); // a name beyond ASCII
		AppDriver.produceArmy(screen);
		Unit army = AppDriver.armyBuilt(screen);
		AppDriver.pressOrder(screen, CommandButton.ORDQ, CommandButton.SAVEEXIT); // More, Save / Exit
		waitUntil("save / exit dialog", () -> showing("Save & Cont."));
		// Counting the log first means only a Save Game Succeeded. logged after this press counts,
		// not an earlier one.
		int logged = MessageLog.messages.size();
		Host.press("Save & Cont.");
		waitUntil("saved", () -> MessageLog.messages.lastIndexOf("Save Game Succeeded.") >= logged);
		AppDriver.pressOrder(screen, CommandButton.SENTRY, CommandButton.ORDQEXIT); // the panel back after the save
		// The sentry order has to be in the model before the snapshot, or the comparison would not
		// show whether the save kept it.
		waitUntil("an order to keep", () -> army.details.orderType == OrderType.ORD_SENTRY);
		AppDriver.armyBuilt(screen);
		String before = seen(model(screen));
		// The turn is kept to build the slot and summary texts the reloaded screens must show.
		int turn = model(screen).cityCount;
		AppDriver.saveAndExit(screen);

		// Relaunching on the same storage makes the slot list come from what was written to
		// storage, not from the running game.
		AppDriver.launch(storage);
		Host.press("Start");
		waitUntil("saved slot", () -> showing("Slot #1|2 players|Turn is " + turn + " -|Map is 50 x 50 (w x l)"
				+ "|Vertical wrap is Off|Horizontal wrap is Off"));
		Host.press("Slot #1");
		waitUntil("its summary", () -> showing("Civilian Zoë, are you ready?||Game Preview:|Slot # 1|Turn " + turn
				+ "  -|2 players|Map is 50 x 50 (w x l)|Vertical wrap is Off|Horizontal wrap is Off|"));
		Host.press("Play Game");
		waitUntil("the game", () -> Host.current() instanceof GameScreen);
		GameScreen loaded = (GameScreen) Host.current();
		// The comparison waits for dirty, the player's turn, so the loaded model has settled
		// before it is read.
		waitUntil("the player's turn", () -> model(loaded).dirty);
		assertEquals(before, seen(model(loaded)));
	}

	@Test
	void aSavedSlotIsClearedOnlyAfterYesAndThenOffersANewGame() throws Exception {
		GameScreen screen = AppDriver.startBasicGame(storage);
		waitUntil("production prompt", () -> showing("Review Later"));
		Host.press("Review Later");
		AppDriver.saveAndExit(screen);
		Host.press("Start");
		waitUntil("slots", () -> showing("Slot #2||New Game|"));
		// Slot #2 was never saved, so its clear button asks nothing and the slot screen stays
		// current.
		Host.press(nth(TextButton.class, 1)); // never saved: Slot #2's "Clear This Slot" asks nothing
		assertTrue(Host.current() instanceof SlotScreen);
		Host.press(nth(TextButton.class, 0)); // Slot #1's "Clear This Slot"
		waitUntil("confirm", () -> showing("Do you want to remove this game?"));
		Host.press("No");
		// After No, slot 1 still lists its saved game as before.
		assertTrue(showing("Slot #1|2 players|Turn is 1 -|Map is 50 x 50 (w x l)|Vertical wrap is Off|Horizontal wrap is Off"));
		Host.press(nth(TextButton.class, 0));
		waitUntil("confirm", () -> showing("Do you want to remove this game?"));
		Host.press("Yes");
		waitUntil("cleared", () -> showing("Slot #1||New Game|"));
		Host.press("Slot #1");
		waitUntil("a new game, not a load", () -> showing("Basic Game"));
		// Clearing must also remove the file GAME_A_0_XMSG from the storage folder, not only
		// change the slot text.
		assertFalse(storage.resolve("GAME_A_0_XMSG").toFile().exists());
	}
}
