/*
 * Keeps the state of one map square. The per-player arrays are sized by layerCount when the tile
 * is built. Only the spots array grows later, in addObject; the flags array keeps its first
 * length. One occupant is held at a time: addObject replaces it, and removeObject clears it only
 * when given that same object.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.save.Mark;

/**
 * One square of the map: its terrain, the image variant, one explored flag per player, the
 * object on it and each player's spot of it.
 */
public class Tile {
    public final int col;
    public final int row;
    public Terrain region;
    private int state = 0;
    private final boolean[] flags;
    public final Contents contents = new Contents();

    /**
     * An inner class, so each Contents belongs to the tile that made it.
     */
    public class Contents {
        /** The unit or city on the square; others there ride it as cargo. */
        public Unit occupant = null;
        /** Each player's spot of the square, null where it knows of nothing. */
        public Location[] playerPresence;
    }

    public Tile(int x, int y, Terrain region, int layerCount) {
        this.col = x;
        this.row = y;
        this.region = region;
        this.flags = new boolean[layerCount];
        this.contents.playerPresence = new Location[layerCount];
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean hasFlag(int layer) {
        return flags[layer];
    }

    public void setFlag(int layer, boolean flag) {
        flags[layer] = flag;
    }

    public void setAllFlags() {
        for (int i = 0; i < flags.length; i++) {
            flags[i] = true;
        }
    }

    /**
     * The square as the player of the layer sees it.
     */
    public Mark toView(int layer) {
        return new Mark(col, row, region, state, layer);
    }

    public Unit getUnit() {
        return contents.occupant;
    }

    /**
     * A player that is negative or past the array gives null rather than throwing, unlike hasFlag,
     * whose array index would throw ArrayIndexOutOfBoundsException.
     */
    public Location getSpot(int player) {
        return player >= 0 && player < contents.playerPresence.length ? contents.playerPresence[player] : null;
    }

    public void addObject(Unit unit, int playerCount) {
        // Grows the array to playerCount and keeps existing spots at their indices; a count at or
        // below the current length leaves it as is. Example: length 2 and count 4 give spots 0 and
        // 1 copied and spots 2 and 3 null.
        if (contents.playerPresence.length < playerCount) {
            Location[] spots = new Location[playerCount];
            System.arraycopy(contents.playerPresence, 0, spots, 0, contents.playerPresence.length);
            contents.playerPresence = spots;
        }
        contents.occupant = unit;
    }

    public void removeObject(Unit unit) {
        // Compares by identity, so a different unit on the square is left in place.
        if (contents.occupant == unit) {
            contents.occupant = null;
        }
    }
}
