/*
 * Launches the app and presses Quit App; the only check is that the host then refuses further
 * commands.
 */
package com.branetor.app.screen;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.branetor.AppDriver;
import com.codename1.impl.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Its own class: the app it quits is the last this JVM's display runs. */
class MainMenuFormTest {
	@TempDir
	Path storage;

	@Test
	void quitAppEndsTheApp() throws Exception {
		AppDriver.launch(storage);
		Host.press("Quit App");
		// A false return from Host.command is what tells the test the app has ended.
		assertFalse(Host.command("wait 0"), "the host takes no more commands");
	}
}
