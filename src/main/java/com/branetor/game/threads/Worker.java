/*
 * Executes one task at a time on its own thread. tryAssign places a task in the pending slot only
 * when that slot is empty, and run polls it every 50 ms, runs the task outside the lock, then
 * clears the slot. Because pending stays set until the task finishes, tryAssign refuses new work
 * while a task runs.
 */
package com.branetor.game.threads;

public class Worker implements Runnable {

	//////////////////////////////
	// Members
	//////////////////////////////

	private Runnable pending = null;
	private boolean running = true;
	/**
	 * A private Boolean instance used only as the monitor that guards pending.
	 */
	private final Boolean lock = new Boolean(true);
	private static int pollIntervalMs = 50;

	//////////////////////////////
	// Thread Methods
	//////////////////////////////

	public boolean tryAssign(Runnable newTask) {
		synchronized (this.lock) {
			if (this.pending != null) {
				return false;
			} else {
				pending = newTask;

				return true;
			}
		}
	}

	@Override
	public void run() {
		try {
			for (;;) {
				if (!this.running) {
					break;
				}

				// A newly assigned task can wait up to this 50 ms before it starts.
				Thread.sleep(pollIntervalMs);

				// See if we have an action.
				Runnable action = null;
				synchronized (this.lock) {
					if (this.pending != null) {
						action = this.pending;
					} else {
						continue;
					}
				}

				// Execute the action.
				try {
					// The task runs outside the lock, so tryAssign calls from the dispatcher are
					// answered, with a refusal, while it runs.
					action.run();
				} catch (Throwable e) {
					e.printStackTrace();
				}

				// Free the action.
				synchronized (this.lock) {
					// Clearing only after run returns keeps the worker marked busy for the whole
					// task.
					this.pending = null;
				}
			}
		} catch (Throwable e) {
			// The outer catch sits outside the loop, so an interrupt during sleep ends this
			// worker's thread after printing the trace.
			e.printStackTrace();
		}
	}

	//////////////////////////////
	// Constructor
	//////////////////////////////

	public Worker(int i) {
	}
}
