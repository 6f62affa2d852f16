/*
 * Applies a turn-change event by storing its turn in cityCount and its player in spotCount, then
 * shows the log; processing always continues.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.TurnChangeEvent;

public class TurnHandler extends BaseEventHandler {
	public TurnHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	
	public boolean handle(GameEvent e) {
		TurnChangeEvent turn = (TurnChangeEvent)e;
		gameState.cityCount = turn.turn;
		gameState.spotCount = turn.player;
		controller.showLog();
		return true;
	}
}
