/*
 * Four mutable int counters that are copied as a group.
 */
package com.branetor.ai.orders;

public class Counts
{
    public int low = 0;
    public int high = 0;
    public int current = 0;
    public int total = 0;

    /**
     * Copies all four counters from other; a null source resets every counter to zero instead of
     * throwing.
     */
    public void copyFrom(Counts other)
    {
        if (other == null)
        {
            this.low = 0;
            this.high = 0;
            this.current = 0;
            this.total = 0;
        }
        else
        {
            this.low = other.low;
            this.high = other.high;
            this.current = other.current;
            this.total = other.total;
        }
    }
}
