/*
 * Handles an engine throwable event: reports its cause to ErrorReporter, builds and disposes a
 * MessageDialog telling the player to exit, and shows the view's error state. It returns false so
 * the queue stops processing further events.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.engine.platform.util.errors.ErrorReporter;
import com.branetor.b.a.dialog.ChoiceSets;
import com.branetor.b.a.dialog.MessageDialog;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.ThrowableEvent;

public class ThrowEventHandler extends BaseEventHandler {

	public ThrowEventHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	public boolean handle(GameEvent e) {
		ThrowableEvent event = (ThrowableEvent)e;
		ErrorReporter.report("Throw Event", event.cause);
		
		new MessageDialog("From The Engine", "You must exit. To access the log, click on sarge in the front screen.", ChoiceSets.sinEndFields, 0).dispose();
		
		controller.showError();
		return false;
	}

}
