package com.branetor.game.event;

import com.branetor.b.b.b.event.GameEvent;
import com.branetor.game.threads.ThreadPool;
import java.util.Vector;

/**
 * Core game host interface managing game lifecycle phases and event dispatch.
 */
public interface GameHost {
    // --- Game Phase Management ---
    /**
     * Resolve the current game phase from the event queue.
     * @param queue The current game event queue
     * @return The current GamePhase
     */
    GamePhase resolvePhase(Vector<GameEvent> queue);

    /**
     * Reset the game host.
     */
    void reset();

    // --- Event Dispatch ---
    /**
     * Dispatch a collection of game events for processing.
     * @param events The vector of game events to dispatch
     */
    void dispatch(Vector<GameEvent> events);

    /**
     * Dispatch a collection of game events together with a flag.
     * @param events The vector of game events to dispatch
     */
    void dispatchFlagged(Vector<GameEvent> events, boolean clearFlags);

    /**
     * Get the main view component.
     * @return The view component
     */
    ThreadPool getView();
}
