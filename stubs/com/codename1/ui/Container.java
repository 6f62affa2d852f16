/*
 * Stand-in for the Codename One framework (headless): the container. It keeps its children in
 * order with their layout constraints; its layout gives each child real bounds.
 */
package com.codename1.ui;

import com.codename1.k.i_2;
import com.codename1.k.r;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.Layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Container extends i_2 {
	private final List<i_2> children = new ArrayList<i_2>();
	private final Map<i_2, Object> constraints = new HashMap<i_2, Object>();
	private Layout layout;
	private boolean scrollableY;

	public Container() {
		this(new FlowLayout());
	}

	public Container(Layout layout) {
		this.layout = layout;
	}

	/** setLayout */
	public void a(Layout layout) {
		this.layout = layout;
	}

	public void setLayout(Layout layout) {
		a(layout);
	}

	/** getLayout */
	public Layout p() {
		return layout;
	}

	/** addComponent */
	public void l(i_2 c) {
		b(children.size(), c);
	}

	public void addComponent(i_2 c) {
		l(c);
	}

	/** addComponent with a constraint */
	public void a(Object constraint, i_2 c) {
		layout.addLayoutComponent(constraint, c, this);
		l(c);
		constraints.put(c, constraint);
	}

	public void addComponent(Object constraint, i_2 c) {
		a(constraint, c);
	}

	/** addComponent at an index */
	public void b(int index, i_2 c) {
		if (c.aa() != null)
			throw new IllegalArgumentException("Component is already contained in a container: " + c);
		children.add(index, c);
		c.setParentContainer(this);
	}

	/** removeComponent */
	public void m(i_2 c) {
		if (children.remove(c)) {
			constraints.remove(c);
			c.setParentContainer(null);
		}
	}

	/** removeAll */
	public void B() {
		for (i_2 c : new ArrayList<i_2>(children))
			m(c);
	}

	/** getComponentCount */
	public int bt() {
		return children.size();
	}

	/** getComponentAt */
	public i_2 a(int index) {
		return children.get(index);
	}

	public Object getConstraint(i_2 c) {
		return constraints.get(c);
	}

	/** scrollable on Y */
	public void y(boolean scrollable) {
		scrollableY = scrollable;
	}

	/** scrollable */
	public void z(boolean scrollable) {
		scrollableY = scrollable;
	}

	@Override
	protected com.codename1.k.c.a e() {
		com.codename1.k.c.a size = layout.preferredSize(this);
		com.codename1.k.g.e s = aI();
		size.a(size.a() + s.j(1) + s.j(3));
		size.b(size.b() + s.j(0) + s.j(2));
		return size;
	}

	/** Lays out the children in the current bounds, then their children. */
	public void layoutContainer() {
		layout.layout(this);
		for (i_2 c : children)
			if (c instanceof Container)
				((Container) c).layoutContainer();
	}

	/** Paints the children, each in this container's coordinates. */
	@Override
	public void a(r g) {
		g.translate(K(), L());
		for (i_2 c : new ArrayList<i_2>(children))
			c.paintComponent(g);
		g.translate(-K(), -L());
	}

	/** The deepest visible component at an absolute point. */
	public i_2 componentAt(int ax, int ay) {
		for (int i = children.size() - 1; i >= 0; i--) {
			i_2 c = children.get(i);
			if (!c.isVisible() || !c.contains(ax, ay))
				continue;
			if (c instanceof Container) {
				i_2 inner = ((Container) c).componentAt(ax, ay);
				return inner != null ? inner : c;
			}
			return c;
		}
		return null;
	}

	public List<i_2> getChildren() {
		return children;
	}
}
