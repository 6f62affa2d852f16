/*
 * Applies a NewUnitEvent to GameState and then moves the view to the new unit. A unit refresh
 * happens only when the player owns at least one city.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.NewUnitEvent;

/**
 * Processes a newly created unit event and updates UI/state.
 */
public class ActionHandler extends BaseEventHandler {
    public ActionHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    public boolean handle(GameEvent event) {
        // Any event that is not a NewUnitEvent throws a ClassCastException here.
        NewUnitEvent nue = (NewUnitEvent)event;
        this.gameState.addUnitFromEvent(nue);
        if (this.gameState.ownedCities.size() > 0) {
            this.controller.refreshUnits();
        }
        this.controller.showMapObject(nue.unit);
        return true;
    }
}
