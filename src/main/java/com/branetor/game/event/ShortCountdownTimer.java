/*
 * Same countdown as LongCountdownTimer but notifies an Expirable; e.g. span 2 fires onExpire on
 * the second run, and the third run clears the listener.
 */
package com.branetor.game.event;

public class ShortCountdownTimer implements Runnable {
	public static int defaultDelay = 75;
	
	private int remaining = -1;
	private Expirable listener = null;
	
	public ShortCountdownTimer() {
	}
	
	public void start(Expirable l, int span) {
		this.listener = l;
		this.remaining = span;
	}
	
	@Override
	public void run() {
		if (listener != null) {
			this.remaining--;
			if (remaining == 0) {
				listener.onExpire();				
			} else if (remaining < 0) {
				listener = null;
			}
		}
	}
	
}
