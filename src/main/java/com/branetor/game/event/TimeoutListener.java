/*
 * Callback that LongCountdownTimer invokes once its countdown reaches zero.
 */
package com.branetor.game.event;

public interface TimeoutListener {
	public void onTimeout();
}
