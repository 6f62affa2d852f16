/* Stand-in for the Codename One framework (headless): the box layout under its obfuscated name. */
package com.codename1.k.e;

public class b extends com.codename1.ui.layouts.BoxLayout {
	public b(int axis) {
		super(axis);
	}
}
