/*
 * Starts the Novice tutorial from the front screen, reads its pages up to the first step, and
 * checks that pressing the panel's production button moves the tutorial to its next page on the
 * production screen.
 */
package com.branetor.b.a.tutorial;

import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;

import com.branetor.AppDriver;
import com.branetor.app.screen.GameScreen;
import com.branetor.commandpanel.CommandButton;
import com.codename1.impl.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NoviceTutorialTest {
	@TempDir
	Path storage;

	@Test
	void startedFromTheFrontScreenItReachesItsFirstStepInTheGameAndAdvancesWhenThatIsDone() throws Exception {
		GameScreen screen = AppDriver.startTutorial(storage, "Novice");
		AppDriver.readPagesUntil("Set Initial Production"); // the first step
		Host.press("Got It");
		// The page must close and the same GameScreen be current before the panel can be pressed.
		waitUntil("on the map", () -> Host.current() == screen);
		AppDriver.pressOrder(screen, CommandButton.PROD); // the step: the control panel's production button
		waitUntil("next page, on the production screen", () -> showing("City Production") && showing("Got It"));
	}
}
