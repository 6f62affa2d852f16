package com.branetor.game.event;

import com.branetor.b.a.describe.GameState;

/**
 * Base class for game event handlers. Provides common access to the view and state.
 */
public abstract class BaseEventHandler {
    /**
     * Both references are fixed at construction and shared by every handler subclass built with
     * them.
     */
    protected final GameView controller;
    protected final GameState gameState;

    public BaseEventHandler(GameView controller, GameState gameState) {
        this.controller = controller;
        this.gameState = gameState;
    }
}
