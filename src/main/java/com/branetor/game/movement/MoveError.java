/*
 * Lists the errors a move can end with, each with a short code, and turns an error into a message
 * for the player.
 */
package com.branetor.game.movement;

public enum MoveError {
    NONE("N"),
    GENERAL_ERROR("G"),
    NO_MORE_MVS("NMVS");

    public final String code;

    MoveError(String s) {
        code = s;
    }

    public static String describe(MoveError m) {
        return m == NO_MORE_MVS ? "Unit has no movement remaining this turn." : "Unknown error in movement: " + m;
    }
}
