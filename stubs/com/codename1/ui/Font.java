/*
 * Stand-in for the Codename One framework (headless): a font of a pixel size, measured with
 * java.awt font metrics, so a larger font measures larger.
 */
package com.codename1.ui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Font {
	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	private final java.awt.Font awtFont;
	private final FontMetrics metrics;

	public Font(int size) {
		// Always a plain sans-serif AWT font, so widths and heights can differ from a device font
		// of the same size.
		awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, size);
		synchronized (MEASURE) {
			metrics = MEASURE.getFontMetrics(awtFont);
		}
	}

	/** height */
	public int a() {
		return metrics.getHeight();
	}

	/** stringWidth */
	public int a(String text) {
		return stringWidth(text);
	}

	public int stringWidth(String text) {
		return text == null ? 0 : metrics.stringWidth(text);
	}

	public int getHeight() {
		return a();
	}

	public int ascent() {
		return metrics.getAscent();
	}

	public java.awt.Font awtFont() {
		return awtFont;
	}
}
