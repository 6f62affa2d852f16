/*
 * Stand-in for the Codename One framework (headless): the default layout, children left to
 * right at their preferred sizes, wrapping to a new row when the width is used up.
 */
package com.codename1.ui.layouts;

import com.codename1.k.i_2;
import com.codename1.ui.Container;

public class FlowLayout extends Layout {
	@Override
	public void layout(Container parent) {
		int width = innerWidth(parent);
		int x = 0, y = 0, rowHeight = 0;
		for (i_2 c : parent.getChildren()) {
			int w = Math.min(c.W(), width), h = c.X();
			if (x > 0 && x + w > width) {
				x = 0;
				y += rowHeight;
				rowHeight = 0;
			}
			place(c, left(parent) + x, top(parent) + y, w, h);
			x += w;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	@Override
	public com.codename1.k.c.a preferredSize(Container parent) {
		int w = 0, h = 0;
		for (i_2 c : parent.getChildren()) {
			w += c.W();
			h = Math.max(h, c.X());
		}
		return new com.codename1.k.c.a(w, h);
	}
}
