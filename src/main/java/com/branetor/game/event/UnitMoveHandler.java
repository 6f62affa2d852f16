/*
 * Forwards a flyover event's on flag and groupId to the view's showCount; always lets the queue
 * continue.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.FlyoverEvent;
import com.branetor.b.b.b.event.GameEvent;

public class UnitMoveHandler extends BaseEventHandler {
	public UnitMoveHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
		
	public boolean handle(GameEvent e) {
		FlyoverEvent fe = (FlyoverEvent)e;
		controller.showCount(fe.on, fe.groupId);
		return true;
	}
}
