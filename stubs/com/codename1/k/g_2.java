/* Stand-in for the Codename One framework (headless): a combo box, a list that shows its choice. */
package com.codename1.k;

import java.util.ArrayList;
import java.util.List;

public class g_2<T> extends v<T> {
	private final List<com.codename1.k.b.g> selectionListeners = new ArrayList<com.codename1.k.b.g>();

	public g_2(com.codename1.k.f.b model) {
		super(model);
	}

	/** setSelectedIndex */
	@Override
	public void a(int index) {
		int old = B();
		super.a(index);
		if (old != index)
			for (com.codename1.k.b.g listener : new ArrayList<com.codename1.k.b.g>(selectionListeners))
				listener.b(old, index);
	}

	/** A click moves to the next choice, as a pick from the pop-up would. */
	@Override
	public void d(int x, int y) {
		if (D().a() > 0) {
			a((B() + 1) % D().a());
			fireActionEvent();
		}
	}

	/** addSelectionListener */
	public void a(com.codename1.k.b.g listener) {
		selectionListeners.add(listener);
	}

	@Override
	protected com.codename1.k.c.a e() {
		return textSize(String.valueOf(C()), null);
	}

	@Override
	public void a(r g) {
		g.a(aI().k());
		g.a(aI().l());
		g.a(String.valueOf(C()), K() + aI().j(1), L() + aI().j(0));
	}
}
