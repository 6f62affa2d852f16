/*
 * Two public, final Vectors that other code fills and reads in place.
 */
package com.branetor.game.model;

import java.util.Vector;

/**
 * A player's live cities and units.
 */
public class Roster {
    public final Vector<City> cities = new Vector<City>();
    public final Vector<Unit> units = new Vector<Unit>();
}
