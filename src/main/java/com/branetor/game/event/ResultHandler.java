/*
 * Records a MapLocationEvent's location in GameState and shows that tile on the map, returning
 * true.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.MapLocationEvent;
import com.branetor.game.movement.Point;

/**
 * Adds a single map location to local state and to the view.
 */
public class ResultHandler extends BaseEventHandler {
    public ResultHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    public boolean handle(GameEvent event) {
        MapLocationEvent mle = (MapLocationEvent)event;
        this.gameState.addMapLocation(mle.location);
        // A new Point is built from the location's x and y to pass to showTile.
        this.controller.getMapController().showTile(new Point(mle.location.x, mle.location.y));
        return true;
    }
}
