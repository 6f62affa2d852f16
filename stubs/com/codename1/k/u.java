/* Stand-in for the Codename One framework (headless): a label, text and icon. */
package com.codename1.k;

import com.codename1.ui.Graphics;

public class u extends i_2 {
	private String text;
	private s icon;

	public u() {
		this("");
	}

	public u(String text) {
		this(text, null);
	}

	public u(String text, s icon) {
		this.text = text;
		this.icon = icon;
	}

	/** setText */
	public void b(String text) {
		setText(text);
	}

	public void setText(String text) {
		this.text = text;
	}

	/** getText */
	public String bs() {
		return text;
	}

	/** getIcon */
	public s p() {
		return icon;
	}

	/** setIcon */
	public void a(s icon) {
		this.icon = icon;
	}

	@Override
	protected com.codename1.k.c.a e() {
		return textSize(text, icon);
	}

	/** Draws the icon, then the text after it, in the style's colour and font. */
	@Override
	public void a(r g) {
		int x = K() + aI().j(1);
		int y = L() + aI().j(0);
		if (icon != null) {
			g.a(icon, x, y, icon.h(), icon.i());
			x += icon.h() + 2;
		}
		if (text != null && text.length() > 0) {
			g.a(aI().k());
			g.a(aI().l());
			((Graphics) g).drawString(text, x, y);
		}
	}

	@Override
	public String describe() {
		return text == null ? "" : text;
	}
}
