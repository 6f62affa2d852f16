/*
 * Shows a combat result by passing the CombatEvent's Corridor data to the view's showAttack.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.CombatEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.game.model.Corridor;

public class AttackHandler extends BaseEventHandler {
	public AttackHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	
	/**
	 * Returns false, so the event queue stops its pending loop after this event.
	 */
	public boolean handle(GameEvent e) {
		CombatEvent ce = (CombatEvent)e;
		Corridor result = ce.data;
		controller.showAttack(result);
		return false;
	}
}
