/* Stand-in for the Codename One framework (headless): the action event under its plain name. */
package com.codename1.ui.events;

public class ActionEvent extends com.codename1.k.b.a {
	public ActionEvent(Object source) {
		super(source);
	}
}
