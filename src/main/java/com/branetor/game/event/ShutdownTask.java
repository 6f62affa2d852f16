/*
 * Flushes ErrorReporter before calling toggleAlternate on the MapView it was built with.
 */
package com.branetor.game.event;

import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.game.ui2.MapView;

public class ShutdownTask implements Runnable {
	private final MapView session;
	public ShutdownTask(MapView session) {
		this.session = session;
	}
	
	@Override
	public void run() {
        ErrorReporter.flush();
        
        this.session.toggleAlternate();
	}
}
