/*
 * Tick counter: start sets a listener and span, each run decrements it, onTimeout fires when it
 * reaches 0 and the next run drops the listener.
 */
package com.branetor.game.event;

public class LongCountdownTimer implements Runnable {
	public static int defaultDelay = 750;
	
	private int remaining = -1;
	private TimeoutListener listener = null;
	
	public LongCountdownTimer() {
	}
	
	public void start(TimeoutListener l, int span) {
		this.listener = l;
		this.remaining = span;
	}
	
	@Override
	public void run() {
		if (listener != null) {
			this.remaining--;
			if (remaining == 0) {
				listener.onTimeout();				
			} else if (remaining < 0) {
				listener = null;
			}
		}
	}
	
}
