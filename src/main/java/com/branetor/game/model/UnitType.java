/*
 * Lists the unit types with their short codes. Each type's stats start null and are filled in from
 * outside. Every list method goes through availableFor, which drops types that still have no
 * stats, so a type shows up in lists only once its rules are set.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.save.Profile;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * The unit types. Their rules (stats) are filled in by DefaultRuleLoader.check(); NONE has none.
 */
public enum UnitType {
    NONE("N"), CITY("CI"), ARMY("BAR"), STDFIGHTER("SFI"), TRANSPORT("TR"), DESTROYER("DE"), SUBMARINE("SU"),
    CRUISER("CR"), BATTLESHIP("BA"), CARRIER("AC"), INFANTRY("IN"), ARMOR("AR"), AFIGHTER("AFI"), BOMBER("BO"),
    AIRBASE("AB");

    public final String code;

    /**
     * Mutable, and held on the enum constant, so these stats are shared by everything in the
     * process that uses the type.
     */
    public UnitStats stats = null;

    UnitType(String code) {
        this.code = code;
    }

    /**
     * Null for a null or unknown code.
     */
    public static UnitType fromCode(String code) {
        // A linear scan over values(); a compareTo of zero is an exact, case-sensitive match.
        if (code != null) {
            for (UnitType each : values()) {
                if (each.code.compareTo(code) == 0) {
                    return each;
                }
            }
        }
        return null;
    }

    /**
     * The types with rules that exist in the given mode; null means every mode.
     */
    public static Vector<UnitType> availableFor(com.branetor.game.setup.GameMode mode) {
        Vector<UnitType> list = new Vector<UnitType>();
        for (UnitType each : values()) {
            // Null stats are skipped before the mode test, so isAvailable is never called on null.
            if (each.stats != null && (mode == null || each.stats.isAvailable(mode))) {
                list.add(each);
            }
        }
        return list;
    }

    public static Vector<UnitType> forMode(com.branetor.game.setup.GameMode mode) {
        return availableFor(mode);
    }

    /**
     * The mode's types, cheapest first.
     */
    public static Vector<UnitType> sortedByCost(com.branetor.game.setup.GameMode mode) {
        Vector<UnitType> list = availableFor(mode);
        // Collections.sort is stable, so types with equal buildCost keep their declaration order.
        Collections.sort(list, new Comparator<UnitType>() {
            public int compare(UnitType a, UnitType b) {
                return Integer.compare(a.stats.buildCost, b.stats.buildCost);
            }
        });
        return list;
    }

    /**
     * The descriptors of the mode's types, as players receive them.
     */
    public static Vector<Profile> toDescriptors(com.branetor.game.setup.GameMode mode) {
        Vector<Profile> list = new Vector<Profile>();
        for (UnitType each : availableFor(mode)) {
            UnitStats s = each.stats;
            // The ordinal goes in two argument places; the values are passed in the order
            // Profile's constructor takes them.
            list.add(new Profile(each.code, s.title, s.abbreviation, "", each.ordinal(), s.longName, s.movement,
                    s.amphibious, each.ordinal(), s.buildCost, s.sensor.code, s.hitPoints, s.visibility, s.maxStrength));
        }
        return list;
    }
}
