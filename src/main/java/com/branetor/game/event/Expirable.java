/*
 * Callback that ShortCountdownTimer invokes once its countdown reaches zero.
 */
package com.branetor.game.event;

public interface Expirable {
	public void onExpire();
}
