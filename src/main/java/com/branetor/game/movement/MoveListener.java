/*
 * Declares the callbacks that receive a move's result and the unit involved at each outcome:
 * start, an attack on a second unit, end, blocked, stopped, cancelled and failed.
 */
package com.branetor.game.movement;

import com.branetor.game.model.Unit;

/* Callbacks for the outcomes of a unit's movement. */
public interface MoveListener {
    void onMoveStart(MoveResult arg0, Unit arg1);

    void onMoveAttack(MoveResult arg0, Unit arg1, Unit arg2);

    void onMoveEnd(MoveResult arg0, Unit arg1);

    void onMoveBlocked(MoveResult arg0, Unit arg1);

    void onMoveStopped(MoveResult arg0, Unit arg1);

    void onMoveCancelled(MoveResult arg0, Unit arg1);

    void onMoveFailed(MoveResult arg0, Unit arg1);
}
