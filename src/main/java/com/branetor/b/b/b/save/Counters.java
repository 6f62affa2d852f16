package com.branetor.b.b.b.save;

import com.branetor.game.model.UnitType;

import java.util.HashMap;
import java.util.Map;

/**
 * Two maps from unit type to a number.
 */
public class Counters {
    /**
     * Both maps start empty; get returns null for an absent type, and unboxing that null to int
     * throws.
     */
    public Map<UnitType, Integer> tileCounts;
    public Map<UnitType, Integer> tileLimits;

    public Counters() {
        tileCounts = new HashMap<UnitType, Integer>();

        tileLimits = new HashMap<UnitType, Integer>();
    }

}
