/*
 * Moves received events into the queue's pending list and, once the phase resolved from them
 * matches the target, hands that phase to the owner. Each run drains incoming events through
 * resolvePhase and dispatches them with processing on. On a match it drops the queue, so later
 * runs do nothing until setQueue is called again. setQueue and run share grabLock, so the queue is
 * not swapped mid-run.
 */
package com.branetor.game.event;

import com.branetor.b.b.b.event.GameEvent;
import com.branetor.log.lock.ThreadLock;
import java.util.Vector;

public class EventGrabber implements Runnable {
	private GameHost queue = null;
	
	private final ThreadLock grabLock = new ThreadLock("GameEvent Grabber lock"); 
	private boolean grabbing = false;
	private final GamePhase target;
	private final com.branetor.game.session.GameHost owner;
	
	public EventGrabber(com.branetor.game.session.GameHost owner, GamePhase target) {
		this.target = target;
		this.owner = owner;
	}
	
	public void setQueue(GameHost queue) {
		try {
			grabLock.lock();
			this.queue = queue;	
		} finally {
			grabLock.unlock();
		}
	}

	@Override
	public void run() {
		boolean success;
		try {
			grabLock.lock();
			// A run that finds grabbing already set returns at once.
			if (grabbing) {
				return;
			}
			grabbing = true;
			try {		
				if (queue != null) {
					success = true;
					Vector<GameEvent> events = new Vector<GameEvent>();
					if (target != queue.resolvePhase(events)) {
						success = false;
					}
					
					if (events.size() > 0) {
						queue.dispatchFlagged(events, true);
					}
					
					if (success) {
						queue = null;
						//switch queue then move to next level to disconnect
						owner.setSelection(target);
					}
				}
			} finally {
				grabbing = false;
			}
		} finally {
			grabLock.unlock();
		}
	}
}
