/*
 * A map position plus an index that starts at -1, both updated in place.
 */
package com.branetor.ai.orders;

import com.branetor.game.movement.Point;

public class Target
{
    public final Point position = new Point(0, 0);
    public int index = -1;

    /**
     * A null source leaves both fields unchanged.
     */
    public void copyFrom(Target other)
    {
        if (other != null)
        {
            this.position.copyFrom(other.position);
            this.index = other.index;
        }
    }
}
