/*
 * Holds one tile's terrain and its land and sea continent labels, NONE until labelled.
 */
package com.branetor.b.b.a.ai;

import com.branetor.game.model.Terrain;

public class Cell {

    public static short NONE = -1;

    public short landContinent = NONE;
    public short seaContinent = NONE;
    public final Terrain terrain;

    public Cell(Terrain region) {
        this.terrain = region;
    }

}
