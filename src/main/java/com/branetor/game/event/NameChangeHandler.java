/*
 * Stores a new player name in GameState's squares entry and announces the change on the map
 * controller. The message shows the player number 1-based.
 */
package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;
import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.event.PlayerNameChangeEvent;

/**
 * Applies a player name change event.
 */
public class NameChangeHandler extends BaseEventHandler {
    public NameChangeHandler(GameView controller, GameState gameState) {
        super(controller, gameState);
    }

    public boolean handle(GameEvent event) {
        PlayerNameChangeEvent pnce = (PlayerNameChangeEvent)event;
        this.gameState.squares.get(pnce.player).playerName = pnce.name;
        // Player index 0 is shown as "Player 1".
        this.controller.getMapController().showMessage("Player " + (pnce.player + 1) + "'s name has changed to " + pnce.name);
        return true;
    }
}
