/* Stand-in for the Codename One framework (headless): the list model over a vector. */
package com.codename1.k.f;

import java.util.Vector;

public class b implements d {
	private final Vector<Object> items;

	@SuppressWarnings("unchecked")
	public b(Vector<?> items) {
		this.items = (Vector<Object>) items;
	}

	public int a() { return items.size(); }
	public void c(Object item) { items.add(item); }
	public void d(int index) { items.remove(index); }
	public Object itemAt(int index) { return items.get(index); }
}
