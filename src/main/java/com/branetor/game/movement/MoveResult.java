package com.branetor.game.movement;

import com.branetor.b.b.b.event.GameEvent;
import com.branetor.b.b.b.order.OrderType;

import java.util.Vector;

/**
 * The status of a move, together with the game events for this player
 * and for the other players.
 */

public class MoveResult {
    public MoveError error;
    public String errorDetail;
    public MoveStatus status;
    public Vector<GameEvent> otherEvents;
    public Vector<GameEvent> ownEvents;
    public final int playerIndex;
    public final int stackLimit;
    public final OrderType map;
    public final int playerCount;

    /**
     * A new result starts at INIT with error NONE until a move sets an outcome.
     */
    public MoveResult(int _playerIndex, int _playerCount, int _stackLimit, OrderType _map) {
        status = MoveStatus.INIT;
        otherEvents = new Vector<>();
        ownEvents = new Vector<>();
        playerIndex = _playerIndex;
        error = MoveError.NONE;
        stackLimit = _stackLimit;
        errorDetail = null;
        playerCount = _playerCount;
        map = _map;
    }

    /**
     * Constructor with an error and its detail
     */
    public MoveResult(int _playerIndex, int _playerCount, int _stackLimit, OrderType _map, MoveError _error, String _detail) {
        status = MoveStatus.INIT;
        otherEvents = new Vector<>();
        ownEvents = new Vector<>();
        playerIndex = _playerIndex;
        error = _error;
        stackLimit = _stackLimit;
        errorDetail = _detail;
        playerCount = _playerCount;
        map = _map;
    }

    /**
     * Add an event to this result. An event at position -2 is copied for
     * every player; otherwise it goes to this player's or the others' events.
     *
     * @param p_e the event to route
     */
    public void routeEvent(final GameEvent p_e) {
        // Position -2 broadcasts one copy per player. With 4 players and playerIndex 1, one copy
        // goes to ownEvents and three to otherEvents.
        if (p_e.position == -2) {
            for (int j = 0; j < playerCount; j++) {
                final GameEvent event_copy = p_e.copyAt(j);
                if (j == playerIndex) {
                    ownEvents.add(event_copy);
                } else {
                    otherEvents.add(event_copy);
                }
            }
        } else if (playerIndex == p_e.position) {
            ownEvents.add(p_e);
        } else {
            otherEvents.add(p_e);
        }
    }

    /**
     * Similar to routeEvent except accepts a Vector rather than a single event..
     * @param p_v the events to route
     */
    public void routeEvents(final Vector<GameEvent> p_v) {
        // Events keep their order within each list.
        for (int i_v = 0; i_v < p_v.size(); i_v++) {
            final GameEvent e = p_v.get(i_v);
            routeEvent(e);
        }
    }

}
