/*
 * A pair of points, origin and destination, each created at 0,0 and updated in place.
 */
package com.branetor.ai.orders;

import com.branetor.game.movement.Point;

public class Route
{
    public final Point origin = new Point(0, 0);
    public final Point destination = new Point(0, 0);

    /**
     * A null source leaves both points unchanged.
     */
    public void copyFrom(Route other)
    {
        if (other != null)
        {
            this.origin.copyFrom(other.origin);
            this.destination.copyFrom(other.destination);
        }
    }
}
