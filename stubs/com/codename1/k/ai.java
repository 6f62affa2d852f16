/*
 * Stand-in for the Codename One framework (headless): a text field; a change of its text,
 * typed or set, tells its data-changed listeners.
 */
package com.codename1.k;

import java.util.ArrayList;
import java.util.List;

public class ai extends ah {
	private final List<com.codename1.k.b.d> listeners = new ArrayList<com.codename1.k.b.d>();
	private int constraint;

	public ai(String text) {
		super(text);
	}

	@Override
	public void b(String text) {
		super.b(text);
		for (com.codename1.k.b.d listener : new ArrayList<com.codename1.k.b.d>(listeners))
			listener.a(0, -1);
	}

	public String getText() {
		return p();
	}

	/** addDataChangedListener */
	public void b(com.codename1.k.b.d listener) {
		listeners.add(listener);
	}

	/** the input constraint */
	public void E(int constraint) {
		this.constraint = constraint;
	}

	/** columns */
	public void g(int columns) {
	}

	/** A field is at least ten characters wide, so it can be typed into. */
	@Override
	protected com.codename1.k.c.a e() {
		com.codename1.k.c.a d = super.e();
		d.a(Math.max(d.a(), 10 * aI().l().a("W")));
		return d;
	}
}
