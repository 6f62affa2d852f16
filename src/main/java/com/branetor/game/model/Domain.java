/*
 * Lists the three domains a unit type moves in, each with a one-letter code.
 */
package com.branetor.game.model;

/**
 * Where a unit type moves: on land, at sea or in the air.
 */
public enum Domain {
    LAND("L"), SEA("S"), AIR("A");

    public final String code;

    Domain(String code) {
        this.code = code;
    }
}
