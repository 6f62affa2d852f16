/*
 * Holds a unit's position, route endpoints, target and two ids, with -1 meaning no id.
 */
package com.branetor.ai.orders;

import com.branetor.game.movement.Point;

public class UnitState {

    public final Point position = new Point(0, 0);
    public final Route moves;
    public final Target route;
    public int projectId = -1;
    public int secondaryId = -1;

    public UnitState() {
        this.moves = new Route();
        this.route = new Target();
    }

    /**
     * Zeroes every point in place and sets both ids and the target index to -1, keeping the same
     * objects so references held elsewhere see the reset.
     */
    public void reset() {
        this.position.x = 0;
        this.position.y = 0;
        this.projectId = -1;
        this.secondaryId = -1;
        this.moves.destination.x = 0;
        this.moves.destination.y = 0;
        this.moves.origin.x = 0;
        this.moves.origin.y = 0;
        this.route.position.x = 0;
        this.route.position.y = 0;
        this.route.index = -1;
    }

    /**
     * Copies every field in place; a null source leaves this state unchanged.
     */
    public void copyFrom(UnitState unitState) {
        if (unitState != null) {
            this.projectId = unitState.projectId;
            this.secondaryId = unitState.secondaryId;
            this.route.copyFrom(unitState.route);
            this.moves.copyFrom(unitState.moves);
            this.position.copyFrom(unitState.position);
        }
    }

}
