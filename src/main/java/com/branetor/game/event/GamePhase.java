package com.branetor.game.event;

/**
 * Represents the current phase of the game lifecycle.
 */
public enum GamePhase {
    // Preparation phase before the game starts
    PREGAME,
    // Active gameplay phase
    GAME
}
