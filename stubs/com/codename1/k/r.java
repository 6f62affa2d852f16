/* Stand-in for the Codename One framework (headless): the graphics under its obfuscated name. */
package com.codename1.k;

public class r extends com.codename1.ui.Graphics {
	public r(java.awt.Graphics2D g) {
		super(g);
	}
}
