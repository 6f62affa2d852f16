/*
 * Each call to a passes the value fixed at construction to the IntListener and ignores the event
 * argument.
 */
package com.branetor.game.ui2;

public class IntActionListener implements com.codename1.k.b.b {

	public final int value;
	public final IntListener listener;

	public IntActionListener(int value, IntListener listener) {
		this.value = value;
		this.listener = listener;
	}

	@Override
	public void a(com.codename1.k.b.a evt) {
		listener.onValueChanged(value);
	}

}
