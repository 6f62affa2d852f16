/*
 * Loads /kbee_sarge.png once and draws it, passing alphaLevel() to g.d before drawing and 0XFF
 * after. advance raises frame, capped at colorCount, which is the number of ImageAsset values.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.images.ImageAsset;
import com.branetor.images.ScaleLevel;

import java.io.IOException;

public class SplashPanel extends j_2 {

	public int frame = 0;

	private com.codename1.k.s image = null;
	public final int width;
	public final int height;
	public final int colorCount;

	public SplashPanel() {

		try {
			image = com.codename1.k.s.a("/kbee_sarge.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		width = ScaleLevel.minDimension() * 3 / 4;
		height = width;
		colorCount = ImageAsset.values().length; 

		a(new com.codename1.k.c.a(width, height));

	}

	@Override
	public void a(com.codename1.k.r g) {

		if (image != null) {

			g.d(alphaLevel());
			g.a(image, K(), L(), P(), P());
			g.d(0XFF);

		}

	}

	public void clearImage() {
		image = null;
	}

	public int alphaLevel() {
		// Scales frame to the range 0..0XFF. With colorCount 60 and frame 30, the result is 127.
		return frame * 0XFF / colorCount;
	}

	public void advance(int jumpSize) {
		frame += jumpSize;
		// frame never goes above colorCount, so alphaLevel tops out at 0XFF.
		if (frame > colorCount) {
			frame = colorCount;
		}
	}

}
