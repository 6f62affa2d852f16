/*
 * Passes a GmrEventMessage to the view's handleMessage and returns its answer, so the view decides
 * whether queue processing continues.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;

public class PlayerTurnHandler extends BaseEventHandler {
	public PlayerTurnHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	
	public boolean handle(GameEvent e) {
		GmrEventMessage gm = (GmrEventMessage)e;
		return controller.handleMessage(gm);
	}
}
