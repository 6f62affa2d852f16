/* Stand-in for the Codename One framework (headless): tabs under their obfuscated name. */
package com.codename1.k;

public class ag extends com.codename1.ui.Tabs {
	public ag(int placement) {
		super(placement);
	}
}
