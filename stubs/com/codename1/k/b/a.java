/* Stand-in for the Codename One framework (headless): an action event. */
package com.codename1.k.b;

public class a {
	private final Object source;

	public a(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
