/*
 * Fixed integer tables per UnitType, filled once in the constructor, plus two checks for types
 * that carry other units. buildCosts and unitValues hold one number per type, and cityCostsByLevel
 * holds five per-type tables keyed 0 to 4. Every table lists the same fifteen types, with NONE,
 * CITY and AIRBASE at zero, so a get on any of them returns a number rather than null. The maps
 * are public and mutable.
 */
package com.branetor.ai.orders;

import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Unit;

import java.util.HashMap;
import java.util.Map;

public class UnitCosts
{
    /**
     * Highest for the land types (ARMY 200, INFANTRY 130, ARMOR 70), then STDFIGHTER and the air
     * types, with the naval types falling from TRANSPORT 20 to CARRIER 8.
     */
    public Map<UnitType, Integer> buildCosts = new HashMap<UnitType, Integer>();
    /**
     * Zero for every land type and for the non-unit entries; only naval and air types carry a
     * value, with BATTLESHIP highest at 12.
     */
    public Map<UnitType, Integer> unitValues = new HashMap<UnitType, Integer>();
    /**
     * Keyed by levels 0 to 4; any other level yields null from get, not an empty table.
     */
    public Map<Integer, Map<UnitType, Integer>> cityCostsByLevel = new HashMap<Integer, Map<UnitType, Integer>>();

    public UnitCosts()
    {
        buildCosts.put(UnitType.CITY, 0);
        buildCosts.put(UnitType.ARMY, 200);
        buildCosts.put(UnitType.STDFIGHTER, 50);
        buildCosts.put(UnitType.TRANSPORT, 20);
        buildCosts.put(UnitType.DESTROYER, 18);
        buildCosts.put(UnitType.SUBMARINE, 15);
        buildCosts.put(UnitType.CRUISER, 12);
        buildCosts.put(UnitType.BATTLESHIP, 10);
        buildCosts.put(UnitType.CARRIER, 8);
        buildCosts.put(UnitType.INFANTRY, 130);
        buildCosts.put(UnitType.ARMOR, 70);
        buildCosts.put(UnitType.AFIGHTER, 30);
        buildCosts.put(UnitType.BOMBER, 25);
        buildCosts.put(UnitType.AIRBASE, 0);
        buildCosts.put(UnitType.NONE, 0);

        unitValues.put(UnitType.CITY, 0);
        unitValues.put(UnitType.ARMY, 0);
        unitValues.put(UnitType.STDFIGHTER, 4);
        unitValues.put(UnitType.TRANSPORT, 3);
        unitValues.put(UnitType.DESTROYER, 5);
        unitValues.put(UnitType.SUBMARINE, 5);
        unitValues.put(UnitType.CRUISER, 8);
        unitValues.put(UnitType.BATTLESHIP, 12);
        unitValues.put(UnitType.CARRIER, 5);
        unitValues.put(UnitType.INFANTRY, 0);
        unitValues.put(UnitType.ARMOR, 0);
        unitValues.put(UnitType.AFIGHTER, 3);
        unitValues.put(UnitType.BOMBER, 5);
        unitValues.put(UnitType.AIRBASE, 0);
        unitValues.put(UnitType.NONE, 0);

        // At level 0, TRANSPORT is 0 and CARRIER is 1, while the other combat types lie between 5
        // and 10.
        Map<UnitType, Integer> cityCosts = new HashMap<UnitType, Integer>();
        cityCostsByLevel.put(0, cityCosts);
        cityCosts.put(UnitType.CITY, 0);
        cityCosts.put(UnitType.ARMY, 5);
        cityCosts.put(UnitType.STDFIGHTER, 8);
        cityCosts.put(UnitType.TRANSPORT, 0);
        cityCosts.put(UnitType.DESTROYER, 5);
        cityCosts.put(UnitType.SUBMARINE, 8);
        cityCosts.put(UnitType.CRUISER, 8);
        cityCosts.put(UnitType.BATTLESHIP, 10);
        cityCosts.put(UnitType.CARRIER, 1);
        cityCosts.put(UnitType.INFANTRY, 5);
        cityCosts.put(UnitType.ARMOR, 8);
        cityCosts.put(UnitType.AFIGHTER, 8);
        cityCosts.put(UnitType.BOMBER, 10);
        cityCosts.put(UnitType.AIRBASE, 0);
        cityCosts.put(UnitType.NONE, 0);

        // Each level gets a fresh map; reusing the previous one would overwrite the table already
        // stored under the earlier key.
        cityCosts = new HashMap<UnitType, Integer>();
        cityCostsByLevel.put(1, cityCosts);
        cityCosts.put(UnitType.CITY, 0);
        cityCosts.put(UnitType.ARMY, 5);
        cityCosts.put(UnitType.STDFIGHTER, 8);
        cityCosts.put(UnitType.TRANSPORT, 5);
        cityCosts.put(UnitType.DESTROYER, 4);
        cityCosts.put(UnitType.SUBMARINE, 3);
        cityCosts.put(UnitType.CRUISER, 5);
        cityCosts.put(UnitType.BATTLESHIP, 6);
        cityCosts.put(UnitType.CARRIER, 4);
        cityCosts.put(UnitType.INFANTRY, 5);
        cityCosts.put(UnitType.ARMOR, 8);
        cityCosts.put(UnitType.AFIGHTER, 8);
        cityCosts.put(UnitType.BOMBER, 4);
        cityCosts.put(UnitType.AIRBASE, 0);
        cityCosts.put(UnitType.NONE, 0);

        // Levels 2 and 3 give nonzero figures only to ARMY, TRANSPORT, INFANTRY and ARMOR, and
        // they differ only in TRANSPORT: 5 here, 12 at level 3.
        cityCosts = new HashMap<UnitType, Integer>();
        cityCostsByLevel.put(2, cityCosts);
        cityCosts.put(UnitType.CITY, 0);
        cityCosts.put(UnitType.ARMY, 5);
        cityCosts.put(UnitType.STDFIGHTER, 0);
        cityCosts.put(UnitType.TRANSPORT, 5);
        cityCosts.put(UnitType.DESTROYER, 0);
        cityCosts.put(UnitType.SUBMARINE, 0);
        cityCosts.put(UnitType.CRUISER, 0);
        cityCosts.put(UnitType.BATTLESHIP, 0);
        cityCosts.put(UnitType.CARRIER, 0);
        cityCosts.put(UnitType.INFANTRY, 5);
        cityCosts.put(UnitType.ARMOR, 5);
        cityCosts.put(UnitType.AFIGHTER, 0);
        cityCosts.put(UnitType.BOMBER, 0);
        cityCosts.put(UnitType.AIRBASE, 0);
        cityCosts.put(UnitType.NONE, 0);

        cityCosts = new HashMap<UnitType, Integer>();
        cityCostsByLevel.put(3, cityCosts);
        cityCosts.put(UnitType.CITY, 0);
        cityCosts.put(UnitType.ARMY, 5);
        cityCosts.put(UnitType.STDFIGHTER, 0);
        cityCosts.put(UnitType.TRANSPORT, 12);
        cityCosts.put(UnitType.DESTROYER, 0);
        cityCosts.put(UnitType.SUBMARINE, 0);
        cityCosts.put(UnitType.CRUISER, 0);
        cityCosts.put(UnitType.BATTLESHIP, 0);
        cityCosts.put(UnitType.CARRIER, 0);
        cityCosts.put(UnitType.INFANTRY, 5);
        cityCosts.put(UnitType.ARMOR, 5);
        cityCosts.put(UnitType.AFIGHTER, 0);
        cityCosts.put(UnitType.BOMBER, 0);
        cityCosts.put(UnitType.AIRBASE, 0);
        cityCosts.put(UnitType.NONE, 0);

        // Level 4 sets TRANSPORT back to 0, as level 0 does, and puts STDFIGHTER, AFIGHTER and
        // BOMBER at 5.
        cityCosts = new HashMap<UnitType, Integer>();
        cityCostsByLevel.put(4, cityCosts);
        cityCosts.put(UnitType.CITY, 0);
        cityCosts.put(UnitType.ARMY, 5);
        cityCosts.put(UnitType.STDFIGHTER, 5);
        cityCosts.put(UnitType.TRANSPORT, 0);
        cityCosts.put(UnitType.DESTROYER, 4);
        cityCosts.put(UnitType.SUBMARINE, 3);
        cityCosts.put(UnitType.CRUISER, 6);
        cityCosts.put(UnitType.BATTLESHIP, 10);
        cityCosts.put(UnitType.CARRIER, 6);
        cityCosts.put(UnitType.INFANTRY, 5);
        cityCosts.put(UnitType.ARMOR, 8);
        cityCosts.put(UnitType.AFIGHTER, 5);
        cityCosts.put(UnitType.BOMBER, 5);
        cityCosts.put(UnitType.AIRBASE, 0);
        cityCosts.put(UnitType.NONE, 0);
    }

    /**
     * Checks a unit's current tile; only TRANSPORT and CARRIER count here, whereas
     * isTransporterType also accepts AIRBASE.
     */
    public boolean isTransporter(Unit unit)
    {
        return (unit.tile == UnitType.TRANSPORT) || (unit.tile == UnitType.CARRIER);
    }

    public boolean isTransporterType(UnitType type)
    {
        return (type == UnitType.TRANSPORT) || (type == UnitType.CARRIER) || (type == UnitType.AIRBASE);
    }
}
