/*
 * Fills its whole area with 0X232323, then draws the PRB_1 image inset by 2 and stretched to w *
 * j() / q() of the inner width. The override of l draws nothing.
 */
package com.branetor.game.ui2;

import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;

public class ProgressBarComponent extends com.codename1.k.ae {

	public ProgressBarComponent() {

		aI().a((com.codename1.k.g.a) null);
		aL().a((com.codename1.k.g.a) null);
		aJ().a((com.codename1.k.g.a) null);
		aM().a((com.codename1.k.g.a) null);

	}

	@Override
	public void l(com.codename1.k.r g) {
		// intentionally draws nothing
	}

	@Override
	public void a(com.codename1.k.r g) {

		int w = P();
		int h = Q();
		int x = K();
		int y = L();

		g.a(0X232323);
		g.d(x, y, w, h);

		// Bars 10 or less high keep their full height. A height of 20 becomes 16, starting at y+2.
		if (h > 10) {
			h -= 4;
			y += 2;
		}

		x += 2;
		w -= 4;

		// bar image scaled to the current progress
		g.a(ImageCache.get(ImageAsset.PRB_1, 0), x, y, w * j() / q(), h);

	}

}
