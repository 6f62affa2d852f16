/*
 * Forwards a PlayerPromoteEvent's player name and promoted value to the controller's showMessage,
 * returning false.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.PlayerPromoteEvent;

/**
 * Passes a player promotion event on to the controller.
 */
public class TurnEndHandler extends BaseEventHandler {
    public TurnEndHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    public boolean handle(GameEvent event) {
        PlayerPromoteEvent pe = (PlayerPromoteEvent)event;
        this.controller.showMessage(pe.playerName, pe.promoted);
        return false;
    }
}
