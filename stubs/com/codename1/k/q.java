/* Stand-in for the Codename One framework (headless): the form under its obfuscated name. */
package com.codename1.k;

public class q extends com.codename1.ui.Form {
	public q(String title) {
		super(title);
	}
}
