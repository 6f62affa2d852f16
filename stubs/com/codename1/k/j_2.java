/* Stand-in for the Codename One framework (headless): the container under its obfuscated name. */
package com.codename1.k;

import com.codename1.ui.layouts.Layout;

public class j_2 extends com.codename1.ui.Container {
	public j_2() {
	}

	public j_2(Layout layout) {
		super(layout);
	}
}
