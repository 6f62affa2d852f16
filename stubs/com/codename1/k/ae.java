/*
 * Stand-in for the Codename One framework (headless): a slider or progress bar; a change of
 * its value tells its data-changed listeners the new and the old value.
 */
package com.codename1.k;

import java.util.ArrayList;
import java.util.List;

public class ae extends i_2 {
	private final List<com.codename1.k.b.d> listeners = new ArrayList<com.codename1.k.b.d>();
	private int value;
	private int min;
	private int max = 100;

	/** setProgress */
	public void a(int value) {
		int old = this.value;
		this.value = value;
		if (old != value)
			for (com.codename1.k.b.d listener : new ArrayList<com.codename1.k.b.d>(listeners))
				listener.a(value, old);
	}

	/** getProgress */
	public int j() {
		return value;
	}

	/** max */
	public int q() {
		return max;
	}

	/** setMax */
	public void w(int max) {
		this.max = max;
	}

	/** setMin */
	public void x(int min) {
		this.min = min;
	}

	/** addDataChangedListener */
	public void a(com.codename1.k.b.d listener) {
		listeners.add(listener);
	}

	@Override
	protected com.codename1.k.c.a e() {
		return new com.codename1.k.c.a(100, aI().l().a());
	}

	@Override
	public String describe() {
		return value + " of " + min + ".." + max;
	}
}
