/*
 * Announces an end of turn: the player name is looked up by the event's position in
 * gameState.squares and joined with the turn number, e.g. "Blue has ended turn 4".
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.EndTurnEvent;
import com.branetor.b.b.b.event.GameEvent;

public class EndTurnHandler extends BaseEventHandler {
	public EndTurnHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	public boolean handle(GameEvent e) {
		EndTurnEvent message = (EndTurnEvent)e;
		String name = gameState.squares.get(message.position).playerName;
		String result = name + " has ended turn " + Integer.toString(message.turn);
		controller.getMapController().showMessage(result);
		// True lets the queue go on to later events.
		return true;
	}
}
