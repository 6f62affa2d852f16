/*
 * Applies a start-turn event to the game state: copies its counters, adds spotted units and
 * applies custom orders. It replaces the transports, deployments and techs lists with the event's
 * lists, leaving them empty when a list is null. When cityCount becomes 1 it ends the turn UI and
 * refreshes units if any cities are owned.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.StartTurnEvent;

public class GameStateHandler extends BaseEventHandler {
	public GameStateHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	
	public boolean handle(GameEvent e) {
		StartTurnEvent start = (StartTurnEvent)e;
		gameState.cityCount = start.turn;
		gameState.spotCount = start.position;
		gameState.bonusPercent = start.messageGroup;
		gameState.gold = start.buildDelay;
		
		gameState.addUnits(start.unitSpottings);
		
		gameState.transports.clear();
		if (start.pcSquads != null) {				
			for (int x = 0; x < start.pcSquads.size(); x++) {
				gameState.transports.add(start.pcSquads.get(x));	
			}			
		}
		
		if (start.customOrders != null) {
			for (int x = 0; x < start.customOrders.size(); x++) {
				gameState.applyUpdate(start.customOrders.get(x));
			}
		}
		
		gameState.deployments.clear();
		if (start.rallyRoutes != null) {
			for (int x =0; x < start.rallyRoutes.size(); x++) {
				gameState.deployments.add(start.rallyRoutes.get(x));
			}
		}
		
		gameState.techs.clear(); 
		if (start.cityRoutes != null) {
			for (int x =0; x < start.cityRoutes.size(); x++) {
				gameState.techs.add(start.cityRoutes.get(x));
			}
		}
		
		if (gameState.cityCount == 1) {
			controller.endTurnUi();
			if (gameState.ownedCities.size() > 0) {
				controller.refreshUnits();
			}
		} 
		// canAct decides whether the queue keeps handling later events.
		return controller.canAct();
	}
}
