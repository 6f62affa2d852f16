/*
 * Launches the app through AppDriver on a JUnit temporary folder and checks what the front screen
 * does with that storage. One test stops and starts the host and expects the very same Form
 * instance back, so resuming must not rebuild the screen. The other writes options and a game
 * setup into storage before launch, so the app has to read both while starting.
 */
package com.branetor.EDMEApp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.AppDriver;
import com.branetor.game.session.GameSettings;
import com.branetor.game.setup.GameSetup;
import com.branetor.images.ScaleLevel;
import com.branetor.savedata.SaveStore;
import com.codename1.impl.Host;
import com.codename1.ui.Form;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EmpireAppTest {
	@TempDir
	Path storage;

	/** Starts the program on the stand-in and waits for the front screen with its buttons. */
	private EmpireApp startToFront() throws Exception {
		// Each test gets a fresh @TempDir folder, so this launch sees empty storage unless the
		// test saved into it first.
		EmpireApp app = AppDriver.launch(storage);
		for (String button : new String[] { "Start", "Options", "Help", "Hall of Fame", "About" })
			assertTrue(AppDriver.showing(button), button);
		return app;
	}

	@Test
	void firstStartOnEmptyStorageShowsTheFrontScreenAndResumesOnIt() throws Exception {
		startToFront();
		Form front = Host.current();
		Host.command("stop");
		Host.command("start");
		assertSame(front, Host.current());
	}

	@Test
	void startAfterSettingsWereSavedUsesThem() throws Exception {
		// The property must point at the temporary folder before SaveStore writes anything, or the
		// saved options and setup would go where the launch below never looks.
		System.setProperty("cn1.storage", storage.toString());
		GameSettings settings = new GameSettings();
		settings.rallySaveCode = ScaleLevel.levels[1];
		SaveStore.saveOptions(settings);
		GameSetup setup = new GameSetup(0);
		setup.setHumanName("Ada");
		SaveStore.saveSetup(setup);

		EmpireApp app = startToFront();
		assertEquals(ScaleLevel.levels[1], ScaleLevel.regularScale);
		// The human name saved through GameSetup has to reach the app's resources, so the setup is
		// loaded at launch and not only when a game starts.
		assertEquals("Ada", app.getResources().getHumanName());
	}
}
