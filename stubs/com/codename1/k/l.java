/* Stand-in for the Codename One framework (headless): the dialog under its obfuscated name. */
package com.codename1.k;

public class l extends com.codename1.ui.Dialog {
	public l(String title) {
		super(title);
	}
}
