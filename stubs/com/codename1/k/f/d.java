/* Stand-in for the Codename One framework (headless): a list model. */
package com.codename1.k.f;

public interface d {
	/** size */
	int a();

	/** addItem */
	void c(Object item);

	/** removeItem */
	void d(int index);

	Object itemAt(int index);
}
