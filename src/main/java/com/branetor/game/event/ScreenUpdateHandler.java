/*
 * Forwards a MovementPathEvent's keepPath flag and path to the controller's setPermit, returning
 * true.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.MovementPathEvent;

/**
 * Updates the map view based on a movement/path event.
 */
public class ScreenUpdateHandler extends BaseEventHandler {
    public ScreenUpdateHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    public boolean handle(GameEvent event) {
        MovementPathEvent mpe = (MovementPathEvent)event;
        this.controller.setPermit(mpe.keepPath, mpe.path);
        return true;
    }
}
