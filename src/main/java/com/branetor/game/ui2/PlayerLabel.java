/*
 * A ThemedLabel whose size is computed in e(). One constructor takes an ImageAsset and leaves
 * label null, and the other takes text and leaves kind null. e() measures the text when label is
 * set and otherwise uses the scaled width of the kind image. It then adds the i(1) and i(3) style
 * values, and a nonzero fixedWidth overrides the result. The height is the font value plus i(0),
 * i(2) and extraHeight.
 */
package com.branetor.game.ui2;

import com.branetor.game.client.widgets.FontSize;
import com.branetor.images.ImageAsset;
import com.branetor.images.ImageCache;
import com.branetor.images.ScaleLevel;

public class PlayerLabel extends ThemedLabel {

	/**
	 * 0 means no fixed width. Any other value replaces the computed width in e().
	 */
	int fixedWidth = 0;
	private int extraHeight = 0;
	private final ImageAsset kind;
	private final String label;

	public PlayerLabel(ImageAsset kind, FontSize size, int align) {

		super("", size, align);
		this.kind = kind;
		this.label = null;

		aI().a(2, 2, 0, 0);
	}

	public PlayerLabel(String label, FontSize size, int align) {

		super("", size, align);
		this.kind = null;
		this.label = label;

		com.codename1.k.g.e style = aI();
		style.b(1, 1, 0, 0);
		c(style);
		a(style);
		b(style);
		d(style);

	}

	public void setFixedWidth(int width) {

		fixedWidth = width;
		// The new size from e() is passed to a immediately. setExtraHeight only stores its value
		// for the next e() call.
		a(e());

	}

	public void setExtraHeight(int extra) {
		extraHeight = extra;
	}

	@Override
	protected com.codename1.k.c.a e() {

		// calculate width from fixed or label contents

		int fmtWidth;

		if (label != null) {
			fmtWidth = aI().l().a(label);
		} else {
			fmtWidth = CategoryButton.scaleFor(Category.REG,
					ImageCache.get(kind, ScaleLevel.regularScale.scale(32)).h());
		}

		// add left and right padding
		fmtWidth += aI().i(1)
				+ aI().i(3);
		// With fixedWidth 0, a text width of 50 and padding values of 2 and 2, the width is 54. A
		// fixedWidth of 80 gives 80 and ignores the padding.
		int prefWidth = fixedWidth != 0 ? fixedWidth : fmtWidth;

		// calculate height from font heights

		int fmtHeight;
		fmtHeight = aI().l().a();

		// add top and bottom padding
		fmtHeight += aI().i(0) + aI().i(2)
				+ extraHeight;

		return new com.codename1.k.c.a(prefWidth, fmtHeight);

	}

}
