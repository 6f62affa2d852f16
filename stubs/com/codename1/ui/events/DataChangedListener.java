/* Stand-in for the Codename One framework (headless): the data-changed listener under its plain name. */
package com.codename1.ui.events;

public interface DataChangedListener extends com.codename1.k.b.d {
	void dataChanged(int type, int index);

	default void a(int type, int index) {
		dataChanged(type, index);
	}
}
