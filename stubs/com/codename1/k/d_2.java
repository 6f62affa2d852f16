/*
 * Stand-in for the Codename One framework (headless): a button. A press and a release inside it
 * fire its action listeners, when it is enabled.
 */
package com.codename1.k;

import com.codename1.ui.events.ActionEvent;

import java.util.ArrayList;
import java.util.List;

public class d_2 extends u {
	private final List<com.codename1.k.b.b> listeners = new ArrayList<com.codename1.k.b.b>();
	private int state;
	private s rolloverIcon, disabledIcon, pressedIcon;

	public d_2(String text) {
		super(text);
	}

	public d_2(String text, s icon) {
		super(text, icon);
	}

	/** addActionListener */
	public void a(com.codename1.k.b.b listener) {
		listeners.add(listener);
	}

	/** Hands an action to the given listener. */
	public void b(com.codename1.k.b.b listener) {
		listener.a(new ActionEvent(this));
	}

	/* the rollover, disabled and pressed icons */
	public void c(s icon) { rolloverIcon = icon; }
	public void d(s icon) { disabledIcon = icon; }
	public void e(s icon) { pressedIcon = icon; }

	/** the state: 1 while pressed */
	public int h() {
		return state;
	}

	@Override
	public void c(int x, int y) {
		state = 1;
	}

	@Override
	public void d(int x, int y) {
		state = 0;
		if (bb())
			fireActionEvent();
	}

	/** A pointer callback of the button; nothing more to do headless. */
	public void b(int x, int y) {
	}

	/** Whether the button takes the focus on a press. */
	public boolean d() {
		return true;
	}

	/** Released: the state goes back. */
	public void q() {
		state = 0;
	}

	/** Runs the action listeners with an event from this button. */
	public void fireActionEvent() {
		ActionEvent event = new ActionEvent(this);
		for (com.codename1.k.b.b listener : new ArrayList<com.codename1.k.b.b>(listeners))
			listener.a(event);
	}
}
