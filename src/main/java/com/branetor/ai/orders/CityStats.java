/*
 * Groups a city's army flag, troop count and threat bounds.
 */
package com.branetor.ai.orders;

public class CityStats {
    public int nearArmies = 0;
    public int nearTroops = 0;
    public final Counts bounds = new Counts();
}
