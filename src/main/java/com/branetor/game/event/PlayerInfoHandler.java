/*
 * Applies a drain event by copying its unitDamage into gold and messageGroup into bonusPercent,
 * then refreshes the player display; always lets the queue continue.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.DrainEvent;
import com.branetor.b.b.b.event.GameEvent;

public class PlayerInfoHandler extends BaseEventHandler {
	public PlayerInfoHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	public boolean handle(GameEvent e) {
		DrainEvent d = (DrainEvent)e;
		gameState.gold = d.unitDamage;
		gameState.bonusPercent = d.messageGroup;
		controller.refreshPlayers();			
		return true;
	}
}
