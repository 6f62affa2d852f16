/*
 * Stand-in for the Codename One framework (headless): drawing, handed to java.awt on an image.
 * Coordinates are translated to the parent of the component being painted.
 */
package com.codename1.ui;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A null image draws nothing here, whereas Codename One's Graphics dereferences the image and
 * throws.
 */
public class Graphics {
	private final Graphics2D g;
	private Font font;

	public Graphics(Graphics2D g) {
		this.g = g;
	}

	public void translate(int x, int y) {
		g.translate(x, y);
	}

	/** setColor */
	public void a(int rgb) {
		g.setColor(new Color(rgb & 0xffffff));
	}

	/** setAlpha */
	public void d(int alpha) {
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(0, Math.min(255, alpha)) / 255f));
	}

	/** setFont */
	public void a(Font font) {
		setFont(font);
	}

	public void setFont(Font font) {
		this.font = font;
		if (font != null)
			g.setFont(font.awtFont());
	}

	/** getFont */
	public com.codename1.k.o e() {
		if (font == null)
			font = com.codename1.ui.plaf.UIManager.getInstance().defaultFont();
		return (com.codename1.k.o) font;
	}

	/** drawString, y at the top of the text */
	public void a(String text, int x, int y) {
		drawString(text, x, y);
	}

	public void drawString(String text, int x, int y) {
		if (text != null)
			g.drawString(text, x, y + e().ascent());
	}

	/** drawImage, scaled */
	public void a(com.codename1.k.s image, int x, int y, int w, int h) {
		if (image != null)
			g.drawImage(image.awtImage(), x, y, w, h, null);
	}

	/** a rectangle outline of a thickness */
	public void a(int x, int y, int w, int h, int thickness) {
		g.setStroke(new BasicStroke(thickness));
		g.drawRect(x, y, w - 1, h - 1);
		g.setStroke(new BasicStroke(1));
	}

	/** drawRoundRect */
	public void a(int x, int y, int w, int h, int arcW, int arcH) {
		g.drawRoundRect(x, y, w, h, arcW, arcH);
	}

	/** fillRoundRect */
	public void b(int x, int y, int w, int h, int arcW, int arcH) {
		g.fillRoundRect(x, y, w, h, arcW, arcH);
	}

	/** drawLine */
	public void c(int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	/** fillRect */
	public void d(int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}
}
