/*
 * Stand-in for the Codename One framework (headless): the component. It keeps its styles,
 * state, parent, bounds and preferred size; the host lays it out, paints it through the
 * project's paint overrides and hands it the pointer callbacks.
 */
package com.codename1.k;

import com.codename1.ui.Container;
import com.codename1.ui.Graphics;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.plaf.UIManager;

public class i_2 {
	private Container parent;
	private int x, y, width, height;
	private int preferredW = -1, preferredH = -1;
	private boolean visible = true;
	private boolean enabled = true;
	private boolean editable = true;
	private boolean flag;
	private com.codename1.k.g.e unselected = new com.codename1.k.g.e();
	private com.codename1.k.g.e selected = new com.codename1.k.g.e();
	private com.codename1.k.g.e pressed = new com.codename1.k.g.e();
	private com.codename1.k.g.e disabled = new com.codename1.k.g.e();
	private com.codename1.k.g.e focused = new com.codename1.k.g.e();

	/* styles of the states: unselected, selected, pressed, disabled, and one more */
	public com.codename1.k.g.e aI() { return unselected; }
	public com.codename1.k.g.e aJ() { return selected; }
	public com.codename1.k.g.e aK() { return pressed; }
	public com.codename1.k.g.e aL() { return disabled; }
	public com.codename1.k.g.e aM() { return focused; }

	public void a(Style s) { unselected = (com.codename1.k.g.e) s; }
	public void b(Style s) { selected = (com.codename1.k.g.e) s; }
	public void c(Style s) { pressed = (com.codename1.k.g.e) s; }
	public void d(Style s) { disabled = (com.codename1.k.g.e) s; }

	/** setUIID: the theme's font for that id goes to every style. */
	public void a_(String id) {
		com.codename1.k.o font = UIManager.getInstance().fontFor(id);
		if (font != null) {
			unselected.a(font);
			selected.a(font);
			pressed.a(font);
			disabled.a(font);
			focused.a(font);
		}
	}

	public Container aa() { return parent; }

	public void setParentContainer(Container parent) { this.parent = parent; }

	/* repaint: the host paints the whole form when it takes a picture */
	public void az() { }
	public void repaint() { az(); }
	public void a(int x, int y, int w, int h) { az(); }

	public int K() { return x; }
	public int L() { return y; }
	public int P() { return width; }
	public int Q() { return height; }

	public void setBounds(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.width = w;
		this.height = h;
	}

	public int getAbsoluteX() { return parent == null ? x : parent.getAbsoluteX() + x; }
	public int getAbsoluteY() { return parent == null ? y : parent.getAbsoluteY() + y; }

	public void j(int w) { preferredW = w; }
	public void k(int h) { preferredH = h; }
	public void a(com.codename1.k.c.a size) {
		preferredW = size.a();
		preferredH = size.b();
	}

	public int W() { return preferredW >= 0 ? preferredW : e().a(); }
	public int X() { return preferredH >= 0 ? preferredH : e().b(); }

	/** calcPreferredSize: the content's size and the padding. */
	protected com.codename1.k.c.a e() {
		return paddingSize();
	}

	private com.codename1.k.c.a paddingSize() {
		com.codename1.k.g.e s = aI();
		return new com.codename1.k.c.a(s.j(1) + s.j(3), s.j(0) + s.j(2));
	}

	/** Font-height based content size, used by the text widgets. */
	protected com.codename1.k.c.a textSize(String text, com.codename1.k.s icon) {
		com.codename1.k.c.a d = paddingSize();
		com.codename1.k.o font = aI().l();
		int w = text == null || text.length() == 0 ? 0 : font.a(text);
		int h = text == null || text.length() == 0 ? 0 : font.a();
		if (icon != null) {
			w += icon.h() + (w > 0 ? 2 : 0);
			h = Math.max(h, icon.i());
		}
		d.a(d.a() + w);
		d.b(d.b() + h);
		return d;
	}

	public void b(boolean visible) { this.visible = visible; }
	public boolean isVisible() { return visible; }
	/** isVisible */
	public boolean M() { return visible; }
	public void t(boolean enabled) { this.enabled = enabled; }
	public boolean bb() { return enabled; }
	public void c(boolean editable) { this.editable = editable; }
	public void g(boolean flag) { this.flag = flag; }

	/** Paints the component: the host calls it, through paint(Graphics). */
	public void paintComponent(Graphics g) {
		if (!visible)
			return;
		l((r) g);
		paint(g);
	}

	public void paint(Graphics g) {
		a((r) g);
	}

	/** paint: the content. */
	public void a(r g) {
	}

	/** paintBackground: the style's colour or image. */
	public void l(r g) {
		com.codename1.k.g.e s = aI();
		if (s.bgImage() != null)
			g.a(s.bgImage(), K(), L(), P(), Q());
		else if (s.bgTransparency() != 0) {
			g.a(s.bgColor());
			g.d(K(), L(), P(), Q());
		}
	}

	/* pointer callbacks: pressed, released, dragged, multi-touch, long press */
	public void c(int x, int y) { }
	public void d(int x, int y) { }
	public void e(int x, int y) { }
	public void e(int[] x, int[] y) { c(x[0], y[0]); }
	public void d(int[] x, int[] y) { e(x[0], y[0]); }
	public void f(int[] x, int[] y) { d(x[0], y[0]); }
	public void k(int x, int y) { }

	/** A gesture was cancelled. */
	protected void n() { }

	/** The host's hit test: absolute coordinates. */
	public boolean contains(int ax, int ay) {
		int left = getAbsoluteX();
		int top = getAbsoluteY();
		return ax >= left && ay >= top && ax < left + width && ay < top + height;
	}

	/** What the host lists for this component. */
	public String describe() {
		return "";
	}
}
