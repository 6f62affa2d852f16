/* Stand-in for the Codename One framework (headless): an action listener. */
package com.codename1.k.b;

public interface b {
	void a(a event);
}
