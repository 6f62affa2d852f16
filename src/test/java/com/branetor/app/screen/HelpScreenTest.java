/*
 * Drives the help screen from the front screen by pressing buttons on the host and waiting on what
 * is showing. The path is the contents page, a linked page, Back to the contents, and then Close,
 * which must land on the main menu.
 */
package com.branetor.app.screen;

import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.AppDriver;
import com.codename1.impl.Host;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpScreenTest {
	@TempDir
	Path storage;

	@Test
	void theFrontScreensHelpFollowsALinkGoesBackAndClosesToTheFrontScreen() throws Exception {
		AppDriver.launch(storage);
		Host.press("Help");
		waitUntil("contents page", () -> Host.current() instanceof HelpScreen && showing("Game Slots"));
		Host.press("Game Slots");
		// The combined text only shows on the linked page, so waiting for it tells that page apart
		// from the contents page that also lists Game Slots.
		waitUntil("linked page", () -> showing("Game Slots|Help Contents"));
		Host.press("Back");
		// Both conditions are needed: Map Control text alone would also be true while the linked
		// page was still fading out.
		waitUntil("contents again", () -> showing("Map Controls") && !showing("Game Slots|Help Contents"));
		Host.press("Close");
		assertTrue(Host.current() instanceof MainMenuForm);
	}
}
