/* Stand-in for the Codename One framework (headless): the style under its obfuscated name. */
package com.codename1.k.g;

public class e extends com.codename1.ui.plaf.Style {
	public e() {
	}

	public e(com.codename1.ui.plaf.Style copy) {
		super(copy);
	}
}
