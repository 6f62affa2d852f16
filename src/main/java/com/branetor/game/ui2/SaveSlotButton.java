/*
 * A styled button for one save slot, set up with c(false) and t(6). It starts with the text "New
 * Game", and showSaveInfo rewrites that text from a SaveSlot. Each d(x, y) call first runs the
 * superclass d and then passes slot to the listener's onSlotSelected. The second style is built
 * from the first and changes only its color and background image.
 */
package com.branetor.game.ui2;

import com.branetor.game.client.widgets.FontManager;
import com.branetor.savedata.SaveSlot;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class SaveSlotButton extends com.codename1.k.ah {

	public final int slot;

	private final OptionListener listener;

	public SaveSlotButton(final int number, OptionListener news) {
		
		super("\nNew Game\n");

		a_(FontManager.fallbackSize.label);

		com.codename1.k.g.e stateStyle = aI();
		
		stateStyle.b(1);
		stateStyle.a(ImageCache.get(ImageAsset.F_TF_BG, 0));

		stateStyle.a(FontManager.fontFor(FontManager.smallSize));
		
		d(stateStyle);

		// style for the toggled state, based on the normal one
		com.codename1.k.g.e toggledStyle = new com.codename1.k.g.e(stateStyle);

		toggledStyle.e(0XFFFFFF);
		toggledStyle.a(ImageCache.get(ImageAsset.F_TFS_BG, 0));

		a(toggledStyle);
		c(toggledStyle);
		slot = number;

		listener = news;

		c(false);

		t(6);

	}

	public void showSaveInfo(SaveSlot info) {

		// When enabled is true, only the slot number and "New Game" are shown. Otherwise every
		// field is listed. A slotId of 0 prints "Slot #1".
		if (info.enabled) {
			b("Slot #" + (info.slotId + 1) + "\n" + "\n" + "New Game\n");
		} else {

			// slots are shown counting from 1
			String str = "Slot #" + (info.slotId + 1) + "\n";
			// When fullScreen is true a COMPLETED GAME line is added; when it is false nothing is
			// added.
			str += info.fullScreen ? "COMPLETED GAME \n" : "";
			str += info.playerCount + " players\n";
			str += "Turn is " + Integer.toString(info.turns) + " " + info.date
					+ "\n";
			str += "Map is " + Integer.toString(info.width) + " x "
					+ Integer.toString(info.height) + " (w x l)\n";
			// wideView controls the vertical-wrap line and hideWalls the horizontal-wrap line.
			str += "Vertical wrap is " + (info.wideView ? "On" : "Off")
					+ "\n";
			str += "Horizontal wrap is " + (info.hideWalls ? "On" : "Off");

			b(str);

		}

	}

	@Override
	public void d(int X, int Y) {

		super.d(X, Y);
		// The listener is called after the superclass d has run.
		listener.onSlotSelected(slot);

	}

}
