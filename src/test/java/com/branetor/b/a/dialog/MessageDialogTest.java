/*
 * Opens a MessageDialog directly on the UI thread without the app and checks the value it answers:
 * the pressed button's value, or the preset when closed another way. startUi loads the theme,
 * image assets and fonts once for the class before any dialog is built. answers carries the value
 * back from the UI thread to the test.
 */
package com.branetor.b.a.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.branetor.game.client.widgets.FontManager;
import com.branetor.game.ui2.TextButton;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.codename1.impl.Host;
import com.codename1.k.i_2;
import com.codename1.k.s;
import com.codename1.ui.Display;
import com.codename1.ui.plaf.UIManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MessageDialogTest {
	/**
	 * Capacity one matches one dialog per test; the tests poll with a five-second limit so a
	 * dialog that never answers fails instead of hanging.
	 */
	private final BlockingQueue<Integer> answers = new ArrayBlockingQueue<Integer>(1);
	private MessageDialog dialog;

	@BeforeAll
	static void startUi() throws Exception {
		UIManager.initFirstTheme("/theme");
		for (ImageAsset asset : ImageAsset.values())
			ImageCache.put(asset, s.a(asset.getPath()));
		Display.getInstance().startEdt();
		Host.run(FontManager::computeFonts);
	}

	/** Opens a Yes (0) / No (1) dialog preset to No on the UI thread; its answer lands in answers. */
	private void open() {
		Display.getInstance().a(() -> {
			dialog = new MessageDialog("Disband", "Really disband this unit?", ChoiceSets.sinRangeFields, 1);
			dialog.dispose();
			// The value is read after dispose returns and handed to the test thread through the
			// queue.
			answers.add(dialog.value);
		});
		Host.run(() -> { });
	}

	private List<TextButton> buttons() {
		List<TextButton> found = new ArrayList<TextButton>();
		for (i_2 c : Host.components())
			if (c instanceof TextButton)
				found.add((TextButton) c);
		return found;
	}

	@Test
	void answersThePressedButtonsValue() throws Exception {
		open();
		// The first TextButton found is taken to be Yes, value 0.
		TextButton yes = buttons().get(0);
		Host.run(yes::fireActionEvent);
		assertEquals(0, answers.poll(5, TimeUnit.SECONDS));
		// A count of 0 after answering shows the dialog left no BasePanel alive.
		assertEquals(0, BasePanel.instanceCount);
	}

	@Test
	void answersThePresetWhenClosedOtherwise() throws Exception {
		open();
		// Closing through the form and not a button must answer 1, the preset given to the
		// constructor.
		Host.run(() -> dialog.form.bK());
		assertEquals(1, answers.poll(5, TimeUnit.SECONDS));
	}
}
