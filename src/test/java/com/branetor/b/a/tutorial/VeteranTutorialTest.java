package com.branetor.b.a.tutorial;

import static com.branetor.AppDriver.showing;
import static com.branetor.AppDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.branetor.AppDriver;
import com.branetor.b.a.describe.GameState;
import com.branetor.game.movement.Point;
import com.branetor.game.session.TurnController;
import com.branetor.game.setup.GameMode;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VeteranTutorialTest {
	@TempDir
	Path storage;

	@Test
	void itStartsItsGameOnTheTutorialMap() throws Exception {
		GameState model = ((TurnController) AppDriver.startTutorial(storage, "Veteran").gameController).gameModel;
		waitUntil("its first page in the game", () -> showing("Got It"));
		assertEquals(GameMode.TUTORIAL_VETERAN, model.difficulty);
		assertEquals(30, model.map.width);
		assertTrue(model.cities.get(0).getPosition().sameAs(new Point(1, 8)));
	}
}
