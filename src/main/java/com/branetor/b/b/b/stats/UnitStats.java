package com.branetor.b.b.b.stats;

import static com.branetor.util.basic.IntParser.parseIntOrZero;

import com.branetor.game.model.UnitType;
import com.branetor.b.b.b.save.Counters;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Unit statistics for one position, read from and written to GPSTS
 * records.
 */

public class UnitStats {
    /**
     * The constructor
     */    
    public UnitStats(final int pos, final Vector<UnitType> units) {
        // The units are copied first because zeroCounts reads this.units; maps built before this
        // would be empty. Later changes to the caller's vector do not reach this list.
        for (int i = 0; i < units.size(); i ++) {
            this.units.add(units.get(i));
        }
        this.position = pos;
        this.sulByUnit = zeroCounts();
        this.disByUnit = zeroCounts();
        this.proByUnit = zeroCounts();
        this.ucByUnit = zeroCounts();
        this.coldByUnit = zeroCounts();
        this.ubsByUnit = zeroCounts();
        this.ukByUnit = zeroCounts();
    }

    /**
     * The position this set of data is for (POS).
     */    
    public final int position;
    
    /**
     * The unit types the per-unit counts are kept for.
     */    
    public final Vector<UnitType> units = new Vector<UnitType>();

    /* Individual data fields */
    /**
     * The surface combat weight (SCW).
     */    
    public int surfaceCombatWeight = 0;
    
    /**
     * The catapult count (CATPRT).
     */    
    public int catapultCount = 0;
    
    /**
     * The stacking unit limit for each unit type (SUL).
     */    
    public Map<UnitType, Integer> sulByUnit  = null;
    
    /**
     * The COLD values for each unit type.
     */    
    public Map<UnitType, Integer> coldByUnit   = null;
    
    /**
     * The UBS values for each unit type.
     */    
    public Map<UnitType, Integer> ubsByUnit   = null;
    
    /**
     * The breakthrough strength (BRS).
     */    
    public int breakthroughStrength = 0;
    
    /**
     * The extra combat bonus (ECB).
     */    
    public int extraCombatBonus = 0;
    
    /**
     * The extra breakthrough damage (EBD).
     */    
    public int extraBreakDamage = 0;
    
    /**
     * The UC values for each unit type.
     */    
    public Map<UnitType, Integer> ucByUnit = null;
    
    /**
     * The UK values for each unit type; used as the starting counts
     * in {@link #createGrid()}.
     */    
    public Map<UnitType, Integer> ukByUnit           = null;
    
    /**
     * The pierce chance (PC).
     */    
    public int pierceChance    = 0;
    
    /**
     * The warning rounds (WRNDS) and late rounds (LRNDS).
     */    
    public int warningRounds = 0;
    
    public int lateRounds = 0;
    
    /**
     * The attack combat power (ACP).
     */    
    public int attackPower = 0;
    
    /**
     * The attack combat power count (ACPC).
     */    
    public int attackPowerCount = 0;
    
    /**
     * The defence combat power (DCP).
     */    
    public int defencePower = 0;
    
    /**
     * The defence combat power count (DCPC).
     */    
    public int defencePowerCount = 0;
    
    /**
     * The attack weapon strength (ACWS).
     */    
    public int attackWeaponStrength  = 0;
    
    /**
     * The attack land strength (ACLS).
     */    
    public int attackLandStrength = 0;
    
    /**
     * The defence weapon strength (DCWS).
     */    
    public int defenceWeaponStrength = 0;
    
    /**
     * The defence land strength (DCLS).
     */    
    public int defenceLandStrength = 0;
    
    /**
     * The attack range width (ACRW).
     */    
    public int attackRangeWidth = 0;
    
    /**
     * The attack range length (ACRL).
     */    
    public int attackRangeLength = 0;
    
    /**
     * The defence range width (DCRW).
     */    
    public int defenceRangeWidth = 0;
    
    /**
     * The defence range (DCR).
     */    
    public int defenceRange = 0;
    
    /**
     * The transport points (TP).
     */    
    public int transportPoints = 0;
    
    /**
     * The unit base damage (UBD).
     */    
    public int unitBaseDamage = 0;
    
    /**
     * The drain recovery amount (DRCA).
     */    
    public int drainRecoveryAmount = 0;
    
    /**
     * The experience scale (EXS).
     */    
    public int experienceScale = 0;
    
    /**
     * The DIS values for each unit type.
     */    
    public Map<UnitType, Integer> disByUnit = null;
    
    /**
     * The PRO values for each unit type.
     */    
    public Map<UnitType, Integer> proByUnit = null;

    /**
     * Reads the stats from the GPSTS section of the store, with one
     * sub-section per per-unit map (SUL, COLD, UBS, UC, UK, DIS, PRO).
     *
     * @param store the key store holding the configuration
     * @param units the unit types to be used in building the configuration
     * @return the set of attributes
     */
    public static UnitStats loadStats(final KeyValueStore store,
                                      final Vector<UnitType> units) {
        // Every scalar field is read from the GPSTS section before readCounts loads each per-unit
        // section into the same store.
        store.load("GPSTS");
        final int coordinate = parseIntOrZero(store.attributes().get("POS"));
        final UnitStats stats = new UnitStats(coordinate, units);
        final Map<String, String> data = store.attributes();
        stats.surfaceCombatWeight = parseIntOrZero(data.get("SCW"));
        stats.catapultCount = parseIntOrZero(data.get("CATPRT"));
        stats.breakthroughStrength = parseIntOrZero(data.get("BRS"));
        stats.extraCombatBonus = parseIntOrZero(data.get("ECB"));
        stats.extraBreakDamage = parseIntOrZero(data.get("EBD"));
        stats.pierceChance = parseIntOrZero(data.get("PC"));
        stats.warningRounds = parseIntOrZero(data.get("WRNDS"));
        stats.lateRounds = parseIntOrZero(data.get("LRNDS"));
        stats.attackPower = parseIntOrZero(data.get("ACP"));
        stats.attackPowerCount = parseIntOrZero(data.get("ACPC"));
        stats.defencePower = parseIntOrZero(data.get("DCP"));
        stats.defencePowerCount = parseIntOrZero(data.get("DCPC"));
        stats.attackWeaponStrength = parseIntOrZero(data.get("ACWS"));
        stats.attackLandStrength = parseIntOrZero(data.get("ACLS"));
        stats.defenceWeaponStrength = parseIntOrZero(data.get("DCWS"));
        stats.defenceLandStrength = parseIntOrZero(data.get("DCLS"));
        stats.attackRangeWidth = parseIntOrZero(data.get("ACRW"));
        stats.attackRangeLength = parseIntOrZero(data.get("ACRL"));
        stats.defenceRangeWidth = parseIntOrZero(data.get("DCRW"));
        stats.defenceRange = parseIntOrZero(data.get("DCR"));
        stats.unitBaseDamage = parseIntOrZero(data.get("UBD"));
        stats.experienceScale = parseIntOrZero(data.get("EXS"));
        stats.drainRecoveryAmount = parseIntOrZero(data.get("DRCA"));
        stats.transportPoints = parseIntOrZero(data.get("TP"));
        // The per-unit sections come in the fixed order SUL, COLD, UBS, UC, UK, DIS, PRO. toRecord
        // and save write them in that same order.
        stats.sulByUnit = readCounts("SUL", store, units);
        stats.coldByUnit = readCounts("COLD", store, units);
        stats.ubsByUnit = readCounts("UBS", store, units);
        stats.ucByUnit = readCounts("UC", store, units);
        stats.ukByUnit = readCounts("UK", store, units);
        stats.disByUnit = readCounts("DIS", store, units);
        stats.proByUnit = readCounts("PRO", store, units);
        store.save("GPSTS");
        return stats;
    }
    
    /**
     * Loads the unit stats from the supplied record.
     *
     * @param record the record
     * @param units the list of available unit types
     * @return the parsed record
     */    
    public static UnitStats parseStats(final XmlNode record,
                                       final Vector<UnitType> units) {
        // These attribute names must stay in step with loadStats, toRecord, save and accumulate. A
        // field added to one must be added to all of them.
        final int atPos = parseIntOrZero(record.getAttribute("POS"));
        final UnitStats stats = new UnitStats(atPos, units);
        stats.surfaceCombatWeight =
            parseIntOrZero(record.getAttribute("SCW"));
        stats.catapultCount =
            parseIntOrZero(record.getAttribute("CATPRT"));
        stats.breakthroughStrength =
            parseIntOrZero(record.getAttribute("BRS"));
        stats.extraCombatBonus =
            parseIntOrZero(record.getAttribute("ECB"));
        stats.extraBreakDamage =
            parseIntOrZero(record.getAttribute("EBD"));
        stats.pierceChance =
            parseIntOrZero(record.getAttribute("PC"));
        stats.warningRounds =
            parseIntOrZero(record.getAttribute("WRNDS"));
        stats.lateRounds =
            parseIntOrZero(record.getAttribute("LRNDS"));
        stats.attackPower =
            parseIntOrZero(record.getAttribute("ACP"));
        stats.attackPowerCount =
            parseIntOrZero(record.getAttribute("ACPC"));
        stats.defencePower =
            parseIntOrZero(record.getAttribute("DCP"));
        stats.defencePowerCount =
            parseIntOrZero(record.getAttribute("DCPC"));
        stats.attackWeaponStrength =
            parseIntOrZero(record.getAttribute("ACWS"));
        stats.attackLandStrength =
            parseIntOrZero(record.getAttribute("ACLS"));
        stats.defenceWeaponStrength =
            parseIntOrZero(record.getAttribute("DCWS"));
        stats.defenceLandStrength =
            parseIntOrZero(record.getAttribute("DCLS"));
        stats.attackRangeWidth =
            parseIntOrZero(record.getAttribute("ACRW"));
        stats.attackRangeLength =
            parseIntOrZero(record.getAttribute("ACRL"));
        stats.defenceRangeWidth =
            parseIntOrZero(record.getAttribute("DCRW"));
        stats.defenceRange =
            parseIntOrZero(record.getAttribute("DCR"));
        stats.unitBaseDamage =
            parseIntOrZero(record.getAttribute("UBD"));
        stats.experienceScale =
            parseIntOrZero(record.getAttribute("EXS"));
        stats.drainRecoveryAmount =
            parseIntOrZero(record.getAttribute("DRCA"));
        stats.transportPoints =
            parseIntOrZero(record.getAttribute("TP"));
        stats.sulByUnit = parseCounts(record.getChild("SUL"), units);
        stats.coldByUnit = parseCounts(record.getChild("COLD"), units);
        stats.ubsByUnit = parseCounts(record.getChild("UBS"), units);
        stats.ucByUnit = parseCounts(record.getChild("UC"), units);
        stats.ukByUnit = parseCounts(record.getChild("UK"), units);
        stats.disByUnit = parseCounts(record.getChild("DIS"), units);
        stats.proByUnit = parseCounts(record.getChild("PRO"), units);
        return stats;
    }
    
    /**
     * Creates a field entry node for the supplied mapping for the
     * give tag name.
     *
     * @param tag the tag name
     * @param values the list of values
     * @return the node representing the counts
     */    
    private XmlNode toRecordEntry(final String tag,
                                  final Map<UnitType, Integer> values) {
        // Writes one attribute per type in units, named by its code. values needs an entry for
        // each type, or toString on the missing entry throws NullPointerException.
        final XmlNode result = new XmlNode(tag, null, null);
        for (int i = 0; i < units.size(); i ++) {
            final Integer value = values.get(units.get(i));
            final String attribute = units.get(i).code;
            result.setAttribute(attribute, value.toString());
        }
        return result;
    }

    /**
     * Reads the per-unit counts from the given section of the store.
     *
     * @param kind the kind of data to be read
     * @param store the key store holding the configuration
     * @param units the unit types to be used in building the configuration
     * @return the set of attributes
     */
    private static Map<UnitType, Integer> readCounts(final String kind,
                                                     final KeyValueStore store,
                                                     final Vector<UnitType> units) {
        // Only the types in units are read; any other attribute in the section is ignored.
        final Map<UnitType, Integer> result = new HashMap<>();

        store.load(kind);
        final Map<String, String> data = store.attributes();

        for(int i = 0; i < units.size(); i++) {
            final int value = parseIntOrZero(data.get(units.get(i).code));
            result.put(units.get(i), value);
        }

        store.save(kind);
        return result;
    }

    /**
     * Writes the per-unit counts as a tag keyed by unit type code.
     *
     * @param tag the tag name
     * @param data the mapping data
     * @param stream the output stream
     * @throws Throwable on a write error
     */
    private void writeCounts(final String tag,
                             final Map<UnitType, Integer> data,
                             final TagWriter stream) throws Throwable {
        stream.startTag(tag);
        for (int i = 0; i < units.size(); i ++) {
            // Unboxing throws NullPointerException if data has no entry for one of the unit types.
            final int k = data.get(units.get(i));
            stream.writeAttr(units.get(i).code, Integer.toString(k));
        }
        stream.endTag();
    }

    /**
     * Add the x value to the field specified.
     *
     * @param data The mapping data
     * @param key the key to increase
     *
     * @param x The amount to add
     */    
    public static void addValue(final Map<UnitType, Integer> data,
                                final UnitType key,
                                final int x) {
        // The key must already be present, or unboxing throws NullPointerException. A value of 3
        // with x = 2 becomes 5; a negative x lowers it.
        int key1 = data.get(key);
        key1 += x;
        data.put(key, key1);
    }

    /**
     * Loads the attribute values from the given tag.
     *
     * @param node the group tag
     * @param units the list of available unit types
     * @return the mapped data
     */    
    private static Map<UnitType, Integer> parseCounts(final XmlNode node,
                                                      final Vector<UnitType> units) {
        // Only the types in units are read; other attributes on the node are ignored.
        final Map<UnitType, Integer> result = new HashMap<>();
        for(int i = 0; i < units.size(); i ++) {
            final int value =
                parseIntOrZero(node.getAttribute(units.get(i).code));
            result.put(units.get(i), value);
        }
        return result;
    }

    /**
     * Calculates an 'empty' map for this node.
     *
     * @return the map
     */
    private Map<UnitType, Integer> zeroCounts() {
        // Holds exactly the types in units, so it must run after units is filled.
        final Map<UnitType, Integer> result = new HashMap<>();
        for (int i = 0; i < units.size(); i ++) {
            result.put(units.get(i), 0);
        }
        return result;
    }

    /**
     * Creates an XML record from this instance.
     *
     * @return the record
     */    
    public XmlNode toRecord() {
        final XmlNode result = new XmlNode("GPSTS", null, null);
        result.setAttribute("POS", Integer.toString(position));
        result.setAttribute("SCW", Integer.toString(surfaceCombatWeight));
        result.setAttribute("CATPRT", Integer.toString(catapultCount));
        result.setAttribute("BRS", Integer.toString(breakthroughStrength));
        result.setAttribute("ECB", Integer.toString(extraCombatBonus));
        result.setAttribute("EBD", Integer.toString(extraBreakDamage));
        result.setAttribute("PC", Integer.toString(pierceChance));
        result.setAttribute("WRNDS", Integer.toString(warningRounds));
        result.setAttribute("LRNDS", Integer.toString(lateRounds));
        result.setAttribute("ACP", Integer.toString(attackPower));
        result.setAttribute("ACPC", Integer.toString(attackPowerCount));
        result.setAttribute("DCP", Integer.toString(defencePower));
        result.setAttribute("DCPC", Integer.toString(defencePowerCount));
        result.setAttribute("ACWS", Integer.toString(attackWeaponStrength));
        result.setAttribute("ACLS", Integer.toString(attackLandStrength));
        result.setAttribute("DCWS", Integer.toString(defenceWeaponStrength));
        result.setAttribute("DCLS", Integer.toString(defenceLandStrength));
        result.setAttribute("ACRW", Integer.toString(attackRangeWidth));
        result.setAttribute("ACRL", Integer.toString(attackRangeLength));
        result.setAttribute("DCRW", Integer.toString(defenceRangeWidth));
        result.setAttribute("DCR", Integer.toString(defenceRange));
        result.setAttribute("UBD", Integer.toString(unitBaseDamage));
        result.setAttribute("EXS", Integer.toString(experienceScale));
        result.setAttribute("DRCA", Integer.toString(drainRecoveryAmount));
        result.setAttribute("TP", Integer.toString(transportPoints));
        result.addChild(toRecordEntry("SUL", sulByUnit));
        result.addChild(toRecordEntry("COLD", coldByUnit));
        result.addChild(toRecordEntry("UBS", ubsByUnit));
        result.addChild(toRecordEntry("UC", ucByUnit));
        result.addChild(toRecordEntry("UK", ukByUnit));
        result.addChild(toRecordEntry("DIS", disByUnit));
        result.addChild(toRecordEntry("PRO", proByUnit));
        return result;
    }
    
    /**
     * Accumulates all the values from the data supplied into
     * this stats object.
     * 
     * @param data the data to accumulate
     */        
    public void accumulate(final UnitStats data) {
        // position is not summed; this object keeps its own.
        surfaceCombatWeight += data.surfaceCombatWeight;
        catapultCount += data.catapultCount;
        breakthroughStrength += data.breakthroughStrength;
        extraCombatBonus += data.extraCombatBonus;
        extraBreakDamage += data.extraBreakDamage;
        pierceChance += data.pierceChance;
        warningRounds += data.warningRounds;
        lateRounds += data.lateRounds;
        attackPower += data.attackPower;
        attackPowerCount += data.attackPowerCount;
        defencePower += data.defencePower;
        defencePowerCount += data.defencePowerCount;
        attackWeaponStrength += data.attackWeaponStrength;
        attackLandStrength += data.attackLandStrength;
        defenceWeaponStrength += data.defenceWeaponStrength;
        defenceLandStrength += data.defenceLandStrength;
        attackRangeWidth += data.attackRangeWidth;
        attackRangeLength += data.attackRangeLength;
        defenceRangeWidth += data.defenceRangeWidth;
        defenceRange += data.defenceRange;
        drainRecoveryAmount += data.drainRecoveryAmount;
        unitBaseDamage += data.unitBaseDamage;
        transportPoints += data.transportPoints;
        experienceScale += data.experienceScale;
        // Only types in this object's list are merged; types found only in data are ignored. Each
        // merged type must already be in this object's maps, as it is after construction or
        // loading.
        for (int i = 0; i < units.size(); i ++) {
            final UnitType u = units.get(i);
            if (data.sulByUnit.containsKey(u)) {
                sulByUnit.put(u, sulByUnit.get(u) + data.sulByUnit.get(u));
            }
            if (data.coldByUnit.containsKey(u)) {
                coldByUnit.put(u, coldByUnit.get(u) + data.coldByUnit.get(u));
            }
            if (data.ubsByUnit.containsKey(u)) {
                ubsByUnit.put(u, ubsByUnit.get(u) + data.ubsByUnit.get(u));
            }
            if (data.ucByUnit.containsKey(u)) {
                ucByUnit.put(u, ucByUnit.get(u) + data.ucByUnit.get(u));
            }
            if (data.ukByUnit.containsKey(u)) {
                ukByUnit.put(u, ukByUnit.get(u) + data.ukByUnit.get(u));
            }
            if (data.disByUnit.containsKey(u)) {
                disByUnit.put(u, disByUnit.get(u) + data.disByUnit.get(u));
            }
            if (data.proByUnit.containsKey(u)) {
                proByUnit.put(u, proByUnit.get(u) + data.proByUnit.get(u));
            }
        }
    }
        
    /**
     * Writes this data as a GPSTS tag to the writer provided.
     *
     * @param file the writer to write to
     * @throws Throwable on a write error
     */
    public void save(final TagWriter file) throws Throwable {
        // Same layout as toRecord: scalar attributes first, then one tag for each per-unit map.
        file.startTag("GPSTS");
        file.writeAttr("POS", Integer.toString(position));
        file.writeAttr("SCW", Integer.toString(surfaceCombatWeight));
        file.writeAttr("CATPRT", Integer.toString(catapultCount));
        file.writeAttr("BRS", Integer.toString(breakthroughStrength));
        file.writeAttr("ECB", Integer.toString(extraCombatBonus));
        file.writeAttr("EBD", Integer.toString(extraBreakDamage));
        file.writeAttr("PC", Integer.toString(pierceChance));
        file.writeAttr("WRNDS", Integer.toString(warningRounds));
        file.writeAttr("LRNDS", Integer.toString(lateRounds));
        file.writeAttr("ACP", Integer.toString(attackPower));
        file.writeAttr("ACPC", Integer.toString(attackPowerCount));
        file.writeAttr("DCP", Integer.toString(defencePower));
        file.writeAttr("DCPC", Integer.toString(defencePowerCount));
        file.writeAttr("ACWS", Integer.toString(attackWeaponStrength));
        file.writeAttr("ACLS", Integer.toString(attackLandStrength));
        file.writeAttr("DCWS", Integer.toString(defenceWeaponStrength));
        file.writeAttr("DCLS", Integer.toString(defenceLandStrength));
        file.writeAttr("ACRW", Integer.toString(attackRangeWidth));
        file.writeAttr("ACRL", Integer.toString(attackRangeLength));
        file.writeAttr("DCRW", Integer.toString(defenceRangeWidth));
        file.writeAttr("DCR", Integer.toString(defenceRange));
        file.writeAttr("UBD", Integer.toString(unitBaseDamage));
        file.writeAttr("EXS", Integer.toString(experienceScale));
        file.writeAttr("DRCA", Integer.toString(drainRecoveryAmount));
        file.writeAttr("TP", Integer.toString(transportPoints));
        writeCounts("SUL", sulByUnit, file);
        writeCounts("COLD", coldByUnit, file);
        writeCounts("UBS", ubsByUnit, file);
        writeCounts("UC", ucByUnit, file);
        writeCounts("UK", ukByUnit, file);
        writeCounts("DIS", disByUnit, file);
        writeCounts("PRO", proByUnit, file);
        file.endTag();
    }
    
    /**
     * Creates the starting values for the stacking limits and counts.
     *
     * @return The array of counters
     */        
    public Counters createGrid() {
        final Counters counters = new Counters();
        // Cities take their count from the surface combat weight
        counters.tileCounts.put(UnitType.CITY, surfaceCombatWeight);
        counters.tileLimits.put(UnitType.CITY, sulByUnit.get(UnitType.CITY));
        // Every other type takes its limit from SUL and its starting count from UK.
        for (UnitType u : sulByUnit.keySet()) {
            if (u != UnitType.CITY) {
                counters.tileLimits.put(u, sulByUnit.get(u));
            }
        }
        for (UnitType u : ukByUnit.keySet()) {
            // Skipping CITY keeps the count taken from surfaceCombatWeight, so a CITY entry in UK
            // is never used.
            if  (u != UnitType.CITY) {
                counters.tileCounts.put(u, ukByUnit.get(u));
            }
        }
        return counters;
    }
}
