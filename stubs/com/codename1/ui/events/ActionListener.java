/* Stand-in for the Codename One framework (headless): the action listener under its plain name. */
package com.codename1.ui.events;

public interface ActionListener extends com.codename1.k.b.b {
	void actionPerformed(ActionEvent event);

	default void a(com.codename1.k.b.a event) {
		actionPerformed((ActionEvent) event);
	}
}
