/*
 * Stand-in for the Codename One framework (headless): the base of the layouts. A layout gives
 * the children of a container their bounds and says how large the container wants to be.
 */
package com.codename1.ui.layouts;

import com.codename1.k.i_2;
import com.codename1.ui.Container;

public abstract class Layout {
	public abstract void layout(Container parent);

	public abstract com.codename1.k.c.a preferredSize(Container parent);

	/** A child is about to be added with this constraint. */
	public void addLayoutComponent(Object constraint, i_2 c, Container parent) {
	}

	protected static int left(Container c) { return c.aI().j(1); }
	protected static int top(Container c) { return c.aI().j(0); }
	protected static int innerWidth(Container c) { return Math.max(0, c.P() - c.aI().j(1) - c.aI().j(3)); }
	protected static int innerHeight(Container c) { return Math.max(0, c.Q() - c.aI().j(0) - c.aI().j(2)); }

	protected static void place(i_2 c, int x, int y, int w, int h) {
		c.setBounds(x, y, Math.max(0, w), Math.max(0, h));
	}
}
