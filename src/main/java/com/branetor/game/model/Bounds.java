/*
 * Records a unit's coordinates at construction time; later moves of the unit leave offsetX and
 * offsetY unchanged, while source still refers to the live unit.
 */
package com.branetor.game.model;

public class Bounds {
    public final Unit source;
    public final int offsetX;

    public final int offsetY;
    public final int sourceWidth;

    public Bounds(Unit u) {
        this.source = u;
        this.sourceWidth = this.source.groupId;
        this.offsetX = this.source.x;
        this.offsetY = this.source.y;
    }
}
