/*
 * Runs the Veteran tutorial through its production steps on the city production screen, then
 * resigns to reach its last page. After the last page the Tut. button must keep showing the end
 * page, each time returning to the game.
 */
package com.branetor.b.a.tutorial;

import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;

import com.branetor.AppDriver;
import com.branetor.app.screen.CityProductionForm;
import com.branetor.app.screen.GameScreen;
import com.branetor.commandpanel.CommandButton;
import com.codename1.impl.Host;
import com.codename1.k.d_2;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeteranTutorialTest {
	@TempDir
	Path storage;

	@Test
	void itsProductionStepsAdvanceAndAGameOverLeadsToItsLastPageWhichEndsItCleanly() throws Exception {
		AppDriver.loadFullPanel(storage); // for Resign
		GameScreen screen = AppDriver.startTutorial(storage, "Veteran");
		AppDriver.readPagesUntil("Set Production"); // the production step
		Host.press("Got It");
		AppDriver.pressOrder(screen, CommandButton.PROD);
		waitUntil("next page, on the production screen", () -> showing("Now select Army. Then you should scroll down, and press Set and Close to continue."));
		Host.press("Got It");
		waitUntil("the production screen", () -> Host.current() instanceof CityProductionForm);
		Host.press("Army");
		Host.press("Set Production And Close");
		waitUntil("the next step's page", () -> showing("Map Control"));
		// The pages after Map Control are pressed through one by one until the game screen is
		// current again, whatever their number.
		waitUntil("the pages after it read", () -> {
			if (showing("Got It"))
				Host.press("Got It");
			return Host.current() == screen;
		});

		AppDriver.resign(screen, "I admit defeat!");
		waitUntil("confirm", () -> showing("Are you sure all hope is lost?"));
		Host.press("Yes");
		// A lost-game message may show before the tutorial's last page; its first d_2 is pressed
		// to pass it, and the loop then waits for Congratulations.
		waitUntil("the last step's page", () -> {
			if (showing("New Player has lost!"))
				Host.press(AppDriver.nth(d_2.class, 0));
			return showing("Congratulations");
		});
		Host.press("Got It");
		// Each pass must return to the same GameScreen and show Tutorial has ended., so the end
		// page comes back on every later press.
		for (int i = 0; i < 2; i++) { // the panel still takes the Tut. button after the page past the last
			waitUntil("the game", () -> Host.current() == screen);
			AppDriver.pressOrder(screen, CommandButton.TUT);
			waitUntil("the end page", () -> showing("Tutorial has ended."));
			Host.press("Got It");
		}
	}
}
