/* Stand-in for the Codename One framework (headless): a data-changed listener. */
package com.codename1.k.b;

public interface d {
	void a(int type, int index);
}
