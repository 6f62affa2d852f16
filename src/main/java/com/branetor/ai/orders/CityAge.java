/*
 * Holds a turn counter that CityStore raises by one per update, up to 50.
 */
package com.branetor.ai.orders;

public class CityAge {
    public int turns;
}
