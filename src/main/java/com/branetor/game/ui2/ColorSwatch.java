/*
 * Draws a two-tone swatch from a TwoToneColor and reports clicks to one listener. The constructor
 * stores the result of tile.copy(), so a null tile throws there. Painting packs one color from the
 * bottom channels and one from the top channels with bytesToInt.
 */
package com.branetor.game.ui2;

import com.codename1.k.j_2;
import com.branetor.game.model.TwoToneColor;

public class ColorSwatch extends j_2 {

	public TwoToneColor tile = null;

	private ColorSwatchListener listener = null;

	public final int index;

	public ColorSwatch(int index, TwoToneColor tile, int pixelSize,
			int pixelScale) {

		this.index = index;
		this.tile = tile.copy();
		a(new com.codename1.k.c.a(pixelSize, pixelScale));

	}

	// packs four bytes into an int, most significant first
	public static int bytesToInt(byte[] temp) {

		// Only the lower three bytes are masked, because a shift by 24 already drops temp[0]'s
		// sign-extended bits. For {0xff, 0x12, 0x34, 0x56} the result is 0xff123456, a negative
		// int. The array needs at least four elements.
		return temp[0] << 24 | (temp[1] & 0xff) << 16 | (temp[2] & 0xff) << 8
				| (temp[3] & 0xff);
	}

	@Override
	public void a(com.codename1.k.r g) {

		byte[] bytes = new byte[4];
		// The top byte is always 0xff. The byte cast keeps only the low eight bits of each
		// channel, so a channel of 300 becomes 44.
		bytes[0] = (byte) 0xff;
		bytes[1] = (byte) tile.bottomRed;
		bytes[2] = (byte) tile.bottomGreen;
		bytes[3] = (byte) tile.bottomBlue;

		byte[] bytes2 = new byte[4];
		bytes2[0] = (byte) 0xff;
		bytes2[1] = (byte) tile.topRed;
		bytes2[2] = (byte) tile.topGreen;
		bytes2[3] = (byte) tile.topBlue;

		g.a(bytesToInt(bytes));

		g.d(K(), L(), P(), Q());

		g.a(bytesToInt(bytes2));

		// The second call shifts K() and L() by a quarter of P() and Q() and halves both sizes.
		// With P() 40 and Q() 20 it gets K()+10, L()+5, 20 and 10.
		g.d(K() + P() / 4, L() + Q() / 4, P() / 2, Q() / 2);

	}

	public void setListener(ColorSwatchListener l) {
		listener = l;
	}

	@Override
	public void d(int x, int y) {

		// Clicks are ignored until setListener is given a non-null listener.
		if (listener != null) {
			listener.onSwatchClicked(this);
		}
	}
}
