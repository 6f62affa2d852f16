/*
 * Stand-in for the Codename One framework (headless): the box layout. Axis 2 stacks the
 * children top to bottom at full width; the other axes line them up left to right at full
 * height (axis 3 keeps their preferred heights), narrowed in proportion when their preferred
 * widths don't fit, as the display has no sideways scrolling.
 */
package com.codename1.ui.layouts;

import com.codename1.k.i_2;
import com.codename1.ui.Container;

public class BoxLayout extends Layout {
	private final int axis;

	public BoxLayout(int axis) {
		this.axis = axis;
	}

	@Override
	public void layout(Container parent) {
		int x = left(parent), y = top(parent);
		int total = preferredSize(parent).a();
		int room = total > innerWidth(parent) ? innerWidth(parent) : total;
		for (i_2 c : parent.getChildren()) {
			if (axis == 2) {
				place(c, x, y, innerWidth(parent), c.X());
				y += c.X();
			} else {
				// Widths shrink in proportion when they don't fit: with 300 preferred in a
				// 200-wide row, a 150 child gets 100. Codename One keeps preferred widths and lets
				// the row overflow.
				int w = total == 0 ? 0 : c.W() * room / total;
				place(c, x, y, w, axis == 3 ? c.X() : innerHeight(parent));
				x += w;
			}
		}
	}

	@Override
	public com.codename1.k.c.a preferredSize(Container parent) {
		int w = 0, h = 0;
		for (i_2 c : parent.getChildren()) {
			if (axis == 2) {
				w = Math.max(w, c.W());
				h += c.X();
			} else {
				w += c.W();
				h = Math.max(h, c.X());
			}
		}
		return new com.codename1.k.c.a(w, h);
	}
}
