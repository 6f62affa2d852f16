/*
 * Background loop that fetches events newer than the last seen sequence from a GameSession and
 * hands them to the listener. The constructor schedules it on the listener's thread pool, and stop
 * ends the loop at its next check.
 */
package com.branetor.game.event;

import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.queue.GameSession;
import com.branetor.util.basic.Placeholder;
import java.util.Vector;

public class EventPoller implements Runnable {
	private final GameHost listener;
	private final GameSession source;
	private final String queueName;
	private long lastFrame = -1;
	
	private Placeholder pollLock = new Placeholder();
	//set by stop() to end the polling loop
	boolean stopped = false;
	
	public EventPoller(GameHost listener, GameSession source, String queueName) {
		this.listener = listener;
		this.source = source;
		this.queueName = queueName;

		this.listener.getView().execute(this);
	}

	public void stop() {
		synchronized (pollLock) {
			stopped = true;
		}
	}
	
	@Override
	public void run() {
		Vector<GameEvent> events = null;
		while(true) {
			synchronized (pollLock) {
				if (this.stopped) {
					break;
				}
				
				events = source.getEventsSince(queueName, lastFrame);
				if (events.size() > 0) {
					// lastFrame becomes the largest sequence seen, e.g. sequences 4, 9, 6 leave it
					// at 9.
					for (int x =0; x < events.size(); x++) {
						if (events.get(x).sequence > lastFrame) {
							lastFrame = events.get(x).sequence;
						}
					}
				} else {
					events = null;
				}
			}
						
			// Dispatch happens outside pollLock, so stop is not held up by the listener.
			if (events != null) {
				listener.dispatch(events);
			}
			
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			events = null;
		}
	}
}
