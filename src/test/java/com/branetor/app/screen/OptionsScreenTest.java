/*
 * Checks the options screen opened from the front screen and from a running game. Saved options
 * must hold after a relaunch, Cancel must leave both stored and live values alone, and the button
 * editor must refuse more than eight permanent buttons. openOptions and moveCommonUnitCommand
 * share the pattern every test follows: press a button, wait for the screen to be current, then
 * pick a tab or set a control.
 */
package com.branetor.app.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.branetor.AppDriver.nth;
import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;

import com.branetor.AppDriver;
import com.branetor.b.a.sound.SoundCategory;
import com.branetor.game.session.GameSettings;
import com.branetor.game.session.RevealMode;
import com.branetor.game.ui2.ProgressBarComponent;
import com.branetor.savedata.SaveStore;
import com.codename1.impl.Host;
import com.codename1.k.g_2;
import com.codename1.k.i_2;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The options screen from the front screen and from a game, with its command panel editor. */
class OptionsScreenTest {
	@TempDir
	Path storage;

	/** Opens the options (Options on the front screen, Opts in a game) on the tab given. */
	private static void openOptions(String button, String tab) throws Exception {
		Host.press(button);
		// The tab buttons only exist once OptionsScreen is current, so pressing the tab before
		// this wait could miss it.
		waitUntil("options", () -> Host.current() instanceof OptionsScreen);
		Host.press(tab);
	}

	/** In the button editor, puts the n-th command of the Common Unit tab in a section (0 Perm, 1 Bar). */
	private static void moveCommonUnitCommand(int n, int section) {
		Host.press("Common Unit");
		// The section number is passed as text; 0 and 1 are the only sections the tests use.
		Host.set(nth(g_2.class, n), Integer.toString(section));
	}

	@Test
	void optionsSavedAreInForceAfterARestart() throws Exception {
		AppDriver.launch(storage);
		openOptions("Options", "Sound");
		Host.set(nth(ProgressBarComponent.class, 0), "80");
		Host.press("( ) Game");
		Host.set("Start Turn Prompt", "true");
		Host.press("General");
		Host.press("Save Options");
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm);

		// Putting the static volume back to 50 before relaunching means an 80 afterwards can only
		// have come from the saved options.
		SoundCategory.MASTER.volume = 50; // as a new process starts
		AppDriver.launch(storage);
		assertEquals(80, SoundCategory.MASTER.volume);
		openOptions("Options", "( ) Game");
		assertTrue(showing("[x] Start Turn Prompt"));
	}

	@Test
	void cancelKeepsTheOldOptions() throws Exception {
		AppDriver.launch(storage);
		openOptions("Options", "( ) Game");
		Host.press("If Skipped"); // production report notification
		Host.press("Sound");
		Host.set(nth(ProgressBarComponent.class, 0), "20");
		Host.press("General");
		Host.press("Cancel");
		waitUntil("front screen", () -> Host.current() instanceof MainMenuForm);
		GameSettings stored = SaveStore.loadOptions();
		// NEVER and 50 are what the options held before the edits, so after Cancel neither the
		// stored file nor the live volume took the changes.
		assertEquals(RevealMode.NEVER, stored.rallyOptions.passiveMode);
		assertEquals(50, stored.masterSoundVolume);
		assertEquals(50, SoundCategory.MASTER.volume);
	}

	@Test
	void setButtonsRefusesMoreThanEightPermanentButtons() throws Exception {
		AppDriver.launch(storage);
		openOptions("Options", "C-Panel");
		Host.press("Set Buttons");
		waitUntil("button editor", () -> Host.current() instanceof ControlPanelForm);
		// Three more on top of six makes nine permanent buttons, one past the limit of eight, so
		// Done must be refused.
		for (int n = 0; n < 3; n++) // Wait, Skip and Sentry join the six permanent buttons
			moveCommonUnitCommand(n, 0);
		Host.press("Ready");
		Host.press("Done");
		waitUntil("refusal", () -> showing("Too many buttons"));
		Host.press("Oops!");
		assertTrue(Host.current() instanceof ControlPanelForm);
		// Moving the third command back to the bar leaves eight permanent buttons, which Done
		// accepts.
		moveCommonUnitCommand(2, 1);
		Host.press("Ready");
		Host.press("Done");
		waitUntil("options again", () -> Host.current() instanceof OptionsScreen);
	}

	@Test
	void aCommandMovedInAGamesOptionsShowsInItsNewSectionOfThePanel() throws Exception {
		GameScreen screen = AppDriver.startBasicGame(storage);
		// A new game opens on a production prompt that has to be dismissed before the map screen
		// is current.
		waitUntil("production prompt", () -> showing("Review Later"));
		Host.press("Review Later");
		waitUntil("map", () -> Host.current() == screen);
		// Wait starts in the Center region; once moved to the permanent section it must show in
		// West.
		assertEquals("Center", regionOf(screen, "Wait"));
		Host.press("More");
		openOptions("Opts", "C-Panel");
		Host.press("Set Buttons");
		waitUntil("button editor", () -> Host.current() instanceof ControlPanelForm);
		moveCommonUnitCommand(0, 0);
		Host.press("Ready");
		Host.press("Done");
		Host.press("General");
		Host.press("Save Options");
		// Saving options from a game must return to the same GameScreen instance, since the check
		// below reads its bottomPanel.
		waitUntil("back in the game", () -> Host.current() == screen);
		assertEquals("West", regionOf(screen, "Wait"));
	}

	/** The region of the game's command panel holding the button: West (Perm) or Center. */
	private static Object regionOf(GameScreen screen, String button) {
		// c starts at the button and is replaced by c.aa() until c.aa() is bottomPanel, so the
		// constraint is read for the child bottomPanel itself holds.
		i_2 c = Host.find(button);
		while (c.aa() != screen.bottomPanel)
			c = c.aa();
		return screen.bottomPanel.getConstraint(c);
	}
}
