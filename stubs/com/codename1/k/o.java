/* Stand-in for the Codename One framework (headless): the font under its obfuscated name. */
package com.codename1.k;

public class o extends com.codename1.ui.Font {
	public o(int size) {
		super(size);
	}
}
