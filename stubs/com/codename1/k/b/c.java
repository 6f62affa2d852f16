/* Stand-in for the Codename One framework (headless): the web view's navigation callback. */
package com.codename1.k.b;

public interface c {
	boolean a(String url);
}
