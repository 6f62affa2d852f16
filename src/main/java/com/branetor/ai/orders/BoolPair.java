/*
 * Immutable holder for two boolean values, read as first and second.
 */
package com.branetor.ai.orders;

public class BoolPair
{
    public final boolean first;
    public final boolean second;

    public BoolPair(boolean first, boolean second)
    {
        this.first = first;
        this.second = second;
    }
}
