/* Stand-in for the Codename One framework (headless): the form-bound timer under its plain name. */
package com.codename1.ui.util;

import com.codename1.ui.Form;

public class UITimer extends com.codename1.k.j.e {
	public UITimer(Runnable task) {
		super(task);
	}

	public void schedule(int delay, boolean repeat, Form form) {
		a(delay, repeat, form);
	}

	public void cancel() {
		a();
	}
}
