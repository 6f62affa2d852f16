/*
 * Pairs each way a player can stand in the game with a short code and a phrase, and turns a code
 * back into its constant by scanning values().
 */
package com.branetor.game.model;

/**
 * Why a player left the game. The name reads on after the player's name.
 */
public enum QuitReason {
    NOT_DEAD_YET("N", " is still in the game"),
    RESIGNED("R", " has resigned"),
    DEFEATED("D", " has lost all cities and units");

    public final String code;
    public final String name;

    QuitReason(String code, String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * Null for a null or unknown code.
     */
    public static QuitReason fromCode(String code) {
        if (code != null) {
            for (QuitReason each : values()) {
                // A compareTo of zero is an exact, case-sensitive match, so "r" finds nothing and
                // the method returns null.
                if (each.code.compareTo(code) == 0) {
                    return each;
                }
            }
        }
        return null;
    }
}
