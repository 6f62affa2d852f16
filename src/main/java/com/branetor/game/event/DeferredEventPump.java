/*
 * On each run, resets the source only if a source is set and markDirty was called since the last
 * reset.
 */
package com.branetor.game.event;

public class DeferredEventPump implements Runnable {
	private GameHost source;
	private boolean dirty = false;

	public void markDirty() {
		this.dirty = true;
	}
	
	public void setSource(GameHost source) {
		this.source = source;
	}
	
	@Override
	public void run() {
		if (this.source != null && dirty) {
			// Cleared before reset, so a markDirty arriving during reset is kept for the next run.
			dirty = false;	
			this.source.reset();
		}
	}
}
