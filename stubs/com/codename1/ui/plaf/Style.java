/*
 * Stand-in for the Codename One framework (headless): a component's style for one state:
 * colours, transparency, alignment, background image, font, padding and margin.
 */
package com.codename1.ui.plaf;

import com.codename1.ui.Font;

public class Style {
	private int bgColor = 0xffffff;
	private int fgColor = 0;
	private int bgTransparency = 0;
	private int opacity = 255;
	private int alignment = 1;
	private byte bgType;
	private com.codename1.k.s bgImage;
	private Font font;
	private final int[] padding = new int[4];
	private final int[] margin = new int[4];

	public Style() {
	}

	public Style(Style copy) {
		bgColor = copy.bgColor;
		fgColor = copy.fgColor;
		bgTransparency = copy.bgTransparency;
		opacity = copy.opacity;
		alignment = copy.alignment;
		bgType = copy.bgType;
		bgImage = copy.bgImage;
		font = copy.font;
		System.arraycopy(copy.padding, 0, padding, 0, 4);
		System.arraycopy(copy.margin, 0, margin, 0, 4);
	}

	/** background colour */
	public void a(int color) { bgColor = color; }
	/** foreground colour */
	public void e(int color) { fgColor = color; }
	public int k() { return fgColor; }
	/** background transparency, 0 to 255 */
	public void h(int transparency) { bgTransparency = transparency; }
	/** opacity */
	public void g(int opacity) { this.opacity = opacity; }
	/** alignment: 1 left, 3 right, 4 centre */
	public void b(int alignment) { this.alignment = alignment; }
	/** background type */
	public void a(byte type) { bgType = type; }
	/** background image */
	public void a(com.codename1.k.s image) { bgImage = image; }
	/** font */
	public void a(Font font) { this.font = font; }
	public com.codename1.k.o l() {
		if (font == null)
			font = com.codename1.ui.plaf.UIManager.getInstance().defaultFont();
		return (com.codename1.k.o) font;
	}
	/** border: only ever cleared */
	public void a(com.codename1.k.g.a border) { }
	/** padding: top, bottom, left, right */
	public void a(int top, int bottom, int left, int right) {
		// Only the arrays change; Codename One's padding and margin setters also mark the style as
		// modified and notify its listeners.
		padding[0] = top;
		padding[2] = bottom;
		padding[1] = left;
		padding[3] = right;
	}
	/** margin: top, bottom, left, right */
	public void b(int top, int bottom, int left, int right) {
		margin[0] = top;
		margin[2] = bottom;
		margin[1] = left;
		margin[3] = right;
	}
	/** padding of a side: 0 top, 1 left, 2 bottom, 3 right */
	public int j(int side) { return padding[side]; }
	/** margin of a side */
	public int i(int side) { return margin[side]; }
	/** Applies the foreground font settings; nothing to do headless. */
	public void m() { }

	public int bgColor() { return bgColor; }
	public int bgTransparency() { return bgTransparency; }
	public com.codename1.k.s bgImage() { return bgImage; }
}
