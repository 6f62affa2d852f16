package com.branetor.game.model;

/**
 * A value for how a unit can move.
 */
public enum MoveType {
    /**
     * Each value carries a distinct one-letter code.
     */
    MV_NONE("N"), MV_ARMY("G"),
    MV_ARM("R"),
    MV_SHIP("S"), MV_AIR("A"),;
    
    public final String code;
    
    MoveType(String code) {
        this.code = code;
    }
}
