/*
 * Holds one unit type's rules as public fields and as lookup maps keyed by terrain or unit code.
 * The query methods read those maps, and a code missing from a map counts as 0 or false. A type
 * with nothing set can therefore enter nothing, carry nothing and engage nothing above level 0.
 */
package com.branetor.game.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The rules of one unit type, as DefaultRuleLoader sets them.
 */
public class UnitStats {
    public String title;
    public String abbreviation;
    /** The sprite path. */
    public String longName;
    public Domain domain;
    public MoveType sensor;
    public CaptureType mode;
    /** The morph target. */
    public UnitType parentType;
    /** The garrison a CAPT_PP capture leaves. */
    public UnitType carrierType;
    public int buildCost;
    public int defense;
    /** Build turns outside BASIC rules. */
    public int upkeep;
    /** Build turns under BASIC rules; 0 when it is not built. */
    public int repairRate;
    /** Air range in turns of fuel. */
    public int hitPoints;
    /** Moves per turn. */
    public int visibility;
    /** Cargo size. */
    public int movement;
    /** Cargo capacity; -1 is unlimited. */
    public int fuel;
    /** Hit points. */
    public int maxStrength;
    /** Damage per hit. */
    public int shots;
    /** Attack strength. */
    public int bombardDamage;
    /** Defence strength. */
    public int sight;
    /** Efficiency kept by a city it bombs, in percent. */
    public int maxHealth;
    public int attack;
    public int maxCombatValue;
    /** Is a container. */
    public boolean amphibious;
    /** May attack a unit on terrain it cannot enter. */
    public boolean hasSpotter;
    /** The modes the type exists in. */
    public final Vector<com.branetor.game.setup.GameMode> transports = new Vector<com.branetor.game.setup.GameMode>();
    /**
     * Keys are unit type codes; canCarry tests only the key, and the mapped value is not read
     * here.
     */
    public final Map<String, UnitType> carriableTypes = new HashMap<String, UnitType>();
    /** Enterable terrain codes and their move cost. */
    public final Map<String, Integer> rangeByCode = new HashMap<String, Integer>();
    /** Attack modifier by terrain code. */
    public final Map<String, Integer> strengthByCode = new HashMap<String, Integer>();
    /** Terrain where the morph is allowed. */
    public final Map<Terrain, Terrain> requirements = new HashMap<Terrain, Terrain>();
    /**
     * Both maps are keyed by target type code and written only together, by setCombatValues, so a
     * code is in both maps or in neither.
     */
    private final Map<String, Integer> engageByCode = new HashMap<String, Integer>();
    private final Map<String, Integer> modifierByCode = new HashMap<String, Integer>();

    /**
     * engage: 0 when it cannot attack the target type; modifier: its attack multiplier against it.
     */
    public void setCombatValues(String targetCode, int engage, int modifier) {
        // A repeated target code overwrites the earlier pair.
        engageByCode.put(targetCode, engage);
        modifierByCode.put(targetCode, modifier);
    }

    /**
     * Unboxes to 0 for a missing key, so an unlisted code never yields null.
     */
    private static int valueOf(Map<String, Integer> map, String code) {
        Integer value = map.get(code);
        return value == null ? 0 : value;
    }

    public int damageAgainst(UnitType target) {
        return valueOf(engageByCode, target.code);
    }

    /**
     * The level test is inclusive: engage 2 passes levels 1 and 2 and fails 3, and any target
     * passes level 0.
     */
    public boolean canEngage(UnitType target, int level) {
        return damageAgainst(target) >= level;
    }

    public int modifierAgainst(UnitType target) {
        return valueOf(modifierByCode, target.code);
    }

    public int modifierAgainst(Terrain terrain) {
        return valueOf(strengthByCode, terrain.code);
    }

    /**
     * The presence of the code decides; the stored move cost, even 0, does not.
     */
    public boolean canEnter(Terrain terrain) {
        return rangeByCode.containsKey(terrain.code);
    }

    public boolean canCarry(UnitType type) {
        return carriableTypes.containsKey(type.code);
    }

    /**
     * Uses Vector.contains, so the mode must equal one that was added to transports.
     */
    public boolean isAvailable(com.branetor.game.setup.GameMode mode) {
        return transports.contains(mode);
    }
}
