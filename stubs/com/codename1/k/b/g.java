/* Stand-in for the Codename One framework (headless): a selection listener. */
package com.codename1.k.b;

public interface g {
	void b(int oldIndex, int newIndex);
}
