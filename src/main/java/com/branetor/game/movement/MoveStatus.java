/*
 * Enumerates the statuses a move can reach, each with a short code. MoveResolver sets
 * COMBAT_OCCURED when an attack wins, and UNIT_DIED when the moving unit is killed or used up in a
 * capture.
 */
package com.branetor.game.movement;

public enum MoveStatus {
    INIT("I"),
    RAN_OUT_OF_POINTS("ROP"),
    REACHED_DESIRED_LOC("RDL"),
    NO_PATH("NP"),
    PRE_TERMINATED("PRE"),
    COMBAT_OCCURED("CBT"),
    ENEMY_DISCOVERY("ED"),
    UNIT_DIED("UD"),
    NOT_ENUFF_POINTS("NEP"),
    TARGET_LOC_IS_FULL("LIF"),
    MOVING_OUT_OF_RANGE("MOR"),
    ENEMY_NEXT("EN"),
    ENEMY_CITY_NEXT("ECN"),
    NEUTRAL_NEXT("NN"),
    NEUTRAL_CITY_NEXT("NCN"),
    RAN_OUT_OF_POINTS_ENEMY_DISCOVERY("ROPED"),
    REACHED_DESIRED_LOC_ENEMY_DISCOVERY("RDLED"),
    SUCCESS("SS"),     //The move command executed successfully
    FAILURE("FA");

    public final String code;

    MoveStatus(String s) {
        code = s;
    }
}
