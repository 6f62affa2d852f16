/*
 * Stand-in for the Codename One framework (headless): a timer bound to a form. It runs its task
 * on the UI thread, after the delay and again each delay when repeating, while its form is the
 * current one, until cancelled.
 */
package com.codename1.k.j;

import com.codename1.ui.Display;
import com.codename1.ui.Form;

public class e {
	private final Runnable task;
	private int delay;
	private boolean repeat;
	private Form form;
	private long due;

	public e(Runnable task) {
		this.task = task;
	}

	/** schedule */
	public void a(int delay, boolean repeat, Form form) {
		this.delay = delay;
		this.repeat = repeat;
		this.form = form;
		this.due = System.currentTimeMillis() + delay;
		Display.getInstance().addTimer(this);
	}

	/** cancel */
	public void a() {
		Display.getInstance().removeTimer(this);
	}

	public Runnable task() { return task; }
	public Form form() { return form; }
	public long due() { return due; }
	public boolean repeats() { return repeat; }

	public void reschedule(long now) {
		due = now + delay;
	}
}
