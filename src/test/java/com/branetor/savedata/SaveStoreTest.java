package com.branetor.savedata;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.branetor.b.a.career.Career;
import com.branetor.b.a.career.Faction;
import com.branetor.b.a.describe.ZoomLevel;
import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.session.GameSettings;
import com.branetor.game.setup.GameMode;
import com.branetor.game.setup.GameSetup;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What SaveStore writes to the storage directory reads back as it was written. */
class SaveStoreTest {
	@Test
	void aSetupSettingsAndCareerReadBackEqual(@TempDir Path storage) {
		System.setProperty("cn1.storage", storage.toString());
		GameSetup setup = new GameSetup(2);
		setup.mode = GameMode.ADVANCED;
		setup.mapWidth = 60;
		setup.horizontalWrap = true;
		setup.setHumanName("Ann");
		SaveStore.saveSetup(setup);
		assertEquals(setup.toNode().toXml(), SaveStore.loadSetup().toNode().toXml());

		FontManager.computeFonts(); // saveOptions prints the font sizes
		GameSettings settings = new GameSettings();
		settings.autoScroll = false;
		settings.musicVolume = 7;
		settings.zoomLevel = ZoomLevel.Z32;
		SaveStore.saveOptions(settings);
		assertEquals(settings.toDocument().toXml(), SaveStore.loadOptions().toDocument().toXml());

		Career career = new Career("Ann");
		career.service = Faction.next(career.service);
		career.addWin();
		career.addScore(120);
		career.recordResult(60, 40, true, false);
		SaveStore.savePrecord(career);
		assertEquals(career.toRecord().toXml(), SaveStore.loadPrecord("Ann").toRecord().toXml());
	}
}
