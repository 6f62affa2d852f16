/*
 * Marks the unit named by a spotter event's groupId as selectable in the game state; returns true
 * so processing continues.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.SpotterEvent;
import com.branetor.b.b.b.save.Unit;

public class UnitFlagHandler extends BaseEventHandler {
	public UnitFlagHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	
	public boolean handle(GameEvent e) {
		SpotterEvent spotter = (SpotterEvent)e;
		Unit nmu = gameState.getMasterUnit(spotter.groupId);
		nmu.selectable = true;
		return true;
	}
}
