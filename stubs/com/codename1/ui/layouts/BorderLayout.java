/*
 * Stand-in for the Codename One framework (headless): the border layout. North and South take
 * their preferred heights, West and East their preferred widths, Center the rest; with the
 * centre behaviour 2 the centre child keeps its preferred size, centred. A child added to a
 * region replaces the one there.
 */
package com.codename1.ui.layouts;

import com.codename1.k.i_2;
import com.codename1.ui.Container;

public class BorderLayout extends Layout {
	private int centerBehavior;

	/** The centre behaviour. */
	public void a(int behavior) {
		centerBehavior = behavior;
	}

	private static i_2 at(Container parent, String where) {
		for (i_2 c : parent.getChildren())
			if (where.equals(parent.getConstraint(c)))
				return c;
		return null;
	}

	@Override
	public void addLayoutComponent(Object constraint, i_2 c, Container parent) {
		i_2 previous = at(parent, String.valueOf(constraint));
		if (previous != null && previous != c)
			parent.m(previous);
	}

	@Override
	public void layout(Container parent) {
		int x = left(parent), y = top(parent), w = innerWidth(parent), h = innerHeight(parent);
		i_2 north = at(parent, "North"), south = at(parent, "South");
		i_2 west = at(parent, "West"), east = at(parent, "East"), center = at(parent, "Center");
		if (north != null) {
			int nh = Math.min(north.X(), h);
			place(north, x, y, w, nh);
			y += nh;
			h -= nh;
		}
		if (south != null) {
			int sh = Math.min(south.X(), h);
			place(south, x, y + h - sh, w, sh);
			h -= sh;
		}
		if (west != null) {
			int ww = Math.min(west.W(), w);
			place(west, x, y, ww, h);
			x += ww;
			w -= ww;
		}
		if (east != null) {
			int ew = Math.min(east.W(), w);
			place(east, x + w - ew, y, ew, h);
			w -= ew;
		}
		if (center != null) {
			// Only behaviour 2 centres the child here, and within the area left by the other
			// regions; any other value stretches it, whereas Codename One's behaviour 1 also
			// centres it.
			if (centerBehavior == 2) {
				int cw = Math.min(center.W(), w), ch = Math.min(center.X(), h);
				place(center, x + (w - cw) / 2, y + (h - ch) / 2, cw, ch);
			} else {
				place(center, x, y, w, h);
			}
		}
	}

	@Override
	public com.codename1.k.c.a preferredSize(Container parent) {
		i_2 north = at(parent, "North"), south = at(parent, "South");
		i_2 west = at(parent, "West"), east = at(parent, "East"), center = at(parent, "Center");
		int middleW = (west == null ? 0 : west.W()) + (center == null ? 0 : center.W()) + (east == null ? 0 : east.W());
		int middleH = Math.max(center == null ? 0 : center.X(), Math.max(west == null ? 0 : west.X(), east == null ? 0 : east.X()));
		int w = Math.max(middleW, Math.max(north == null ? 0 : north.W(), south == null ? 0 : south.W()));
		int h = middleH + (north == null ? 0 : north.X()) + (south == null ? 0 : south.X());
		return new com.codename1.k.c.a(w, h);
	}
}
