/*
 * Stand-in for the Codename One framework (headless): a list. Its renderer draws each item; a
 * click selects the item under it and tells the action listeners.
 */
package com.codename1.k;

import com.codename1.ui.events.ActionEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class v<T> extends i_2 {
	private final List<com.codename1.k.b.b> listeners = new ArrayList<com.codename1.k.b.b>();
	private com.codename1.k.f.d model;
	private com.codename1.k.f.c renderer;
	private int selected;

	public v() {
		this(new com.codename1.k.f.b(new Vector<Object>()));
	}

	public v(com.codename1.k.f.d model) {
		this.model = model;
	}

	/** setRenderer */
	public void a(com.codename1.k.f.c renderer) {
		this.renderer = renderer;
	}

	/** getModel */
	public com.codename1.k.f.d D() {
		return model;
	}

	/** getSelectedIndex */
	public int B() {
		return model.a() == 0 ? -1 : Math.min(selected, model.a() - 1);
	}

	/** setSelectedIndex */
	public void a(int index) {
		selected = index;
	}

	/** getSelectedItem */
	public Object C() {
		int index = B();
		return index < 0 ? null : model.itemAt(index);
	}

	/** addActionListener */
	public void a(com.codename1.k.b.b listener) {
		listeners.add(listener);
	}

	private i_2 cell(int index) {
		if (renderer == null)
			return new u(String.valueOf(model.itemAt(index)));
		return renderer.a(this, model.itemAt(index), index, index == B());
	}

	private int rowHeight() {
		return model.a() == 0 ? aI().l().a() : Math.max(1, cell(0).X());
	}

	@Override
	protected com.codename1.k.c.a e() {
		int w = 0;
		for (int i = 0; i < model.a(); i++)
			w = Math.max(w, cell(i).W());
		return new com.codename1.k.c.a(w, rowHeight() * model.a());
	}

	@Override
	public void d(int x, int y) {
		int index = (y - getAbsoluteY()) / rowHeight();
		if (index >= 0 && index < model.a()) {
			a(index);
			fireActionEvent();
		}
	}

	/** Tells the action listeners of a choice. */
	public void fireActionEvent() {
		ActionEvent event = new ActionEvent(this);
		for (com.codename1.k.b.b listener : new ArrayList<com.codename1.k.b.b>(listeners))
			listener.a(event);
	}

	/** Paints each item through the renderer, one row below the other. */
	@Override
	public void a(r g) {
		int rowH = rowHeight();
		for (int i = 0; i < model.a(); i++) {
			i_2 c = cell(i);
			c.setBounds(K(), L() + i * rowH, P(), rowH);
			c.paintComponent(g);
		}
	}

	@Override
	public String describe() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < model.a(); i++) {
			i_2 c = cell(i);
			sb.append(i == B() ? "*" : "").append(c.describe().length() > 0 ? c.describe() : String.valueOf(model.itemAt(i))).append(" | ");
		}
		return sb.toString();
	}
}
