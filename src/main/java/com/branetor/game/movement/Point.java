/*
 * Holds a mutable map coordinate as two shorts. The int constructor casts its arguments, so values
 * outside the short range wrap, and sameAs returns false for null.
 */
package com.branetor.game.movement;

public class Point {
    public short x, y;

    public Point(int _x, int _y) {
        x = (short) (_x);
        y = (short) (_y);
    }

    public Point(Point original) {
        x = original.x;
        y = original.y;
    }

    public Point copy() {
        return new Point(x, y);
    }

    public boolean sameAs(Point other) {
        if (other == null)
            return false;
        return (x == other.x) && (y == other.y);
    }

    public void copyFrom(Point original) {
        x = original.x;
        y = original.y;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + "]";
    }
}
