/* Stand-in for the Codename One framework (headless): a list cell renderer. */
package com.codename1.k.f;

public interface c {
	com.codename1.k.i_2 a(com.codename1.k.v list);

	com.codename1.k.i_2 a(com.codename1.k.v list, Object value, int index, boolean selected);
}
