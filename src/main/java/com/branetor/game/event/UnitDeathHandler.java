/*
 * Removes a dead unit and announces its name with the reason's message. If the unit is selected,
 * it is dropped from both the view and the game-state selection, and the tile it stood on is
 * selected.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.DeathEvent;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.save.Unit;

public class UnitDeathHandler extends BaseEventHandler {
	public UnitDeathHandler(GameView controller, GameState gameState) {
		super(controller, gameState);
	}
	
	public boolean handle(GameEvent e) {
		Unit sel = controller.getSelectedUnit();
	
		DeathEvent death = (DeathEvent)e;
		// Looked up before removeById so the name and position are still available after removal.
		Unit selected = gameState.getMasterUnit(death.groupId);
		
		gameState.removeById(death.groupId);
		String deathText = death.reason.message;
		controller.getMapController().showMessage(selected.name + deathText);
        
		if (sel != null && sel.groupId == selected.groupId) {
			controller.clearSelection();	
		}
		
        if (gameState.selectedUnit != null && gameState.selectedUnit.groupId == selected.groupId) {
        	gameState.selectedUnit = null;
        }
        controller.getMapController().selectTile(selected.getPosition());
        return true;
	}
}
