/*
 * Keeps AI records for cities, keyed by castle group id, in step with the controller's city list.
 * Callers build the store with load. They refresh it each turn with updateFromUnits, drop records
 * whose castle has left the list with removeLost, and persist it with save. save writes an ACDATS
 * element, which load later parses back one child per record.
 */
package com.branetor.ai.orders;

import com.branetor.b.b.b.save.Castle;
import com.branetor.game.model.Domain;
import com.branetor.game.model.UnitType;
import com.branetor.xml.KeyValueStore;
import com.branetor.xml.TagWriter;
import com.branetor.xml.XmlNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CityStore {
    public final AiTurnController game;
    public Map<Integer, CityRecord> cities = new HashMap<Integer, CityRecord>();

    public CityStore(AiTurnController game) {
        this.game = game;
    }

    /**
     * Parses the stored ACDATS XML child by child. An exception at any point is printed, and the
     * map keeps the records read before it.
     */
    private CityStore(Map<String, String> cache, KeyValueStore newStore, AiTurnController g) {
        this.game = g;

        String cachedCities = newStore.readValue("ACDATS");

        try {
            XmlNode refs = XmlNode.parse(cachedCities);

            for (int i = 0; i < refs.getChildren().size(); i++) {
                CityRecord c = CityRecord.read(refs.getChildren().get(i));
                cities.put(c.id, c);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Loads the ACDATS key into the store first, so the constructor's readValue can find it.
     */
    public static CityStore load(Map<String, String> cache, KeyValueStore newStore, AiTurnController g) {
        newStore.load("ACDATS");

        return new CityStore(cache, newStore, g);
    }

    /**
     * Returns the stored record, or inserts a new one with default fields. Repeated calls with one
     * id therefore return the same object.
     */
    public CityRecord getOrCreate(int castleGroupId) {
        CityRecord u;
        if (!cities.containsKey(castleGroupId)) {
            u = new CityRecord(castleGroupId);
            cities.put(castleGroupId, u);
        } else {
            u = cities.get(castleGroupId);
        }

        return u;
    }

    public void updateFromUnits() {
        for (int i = 0; i < game.cityList.size(); i++) {
            Castle c = game.cityList.get(i);

            CityRecord u = getOrCreate(c.groupId);

            // For cities whose order equals the player index, the bounds are recomputed from the
            // threat map around the castle, troops are zeroed, and nearArmies is set as a flag.
            // Every other city only ages.
            if (c.order == game.playerIndex) {
                u.stats.bounds
                        .copyFrom(game.computeThreatMap(c.getPosition()));

                u.stats.nearTroops = 0;

                // nearArmies is 1 only for a land unit type with trainTurns under 3; for example,
                // trainTurns 2 gives 1 and trainTurns 3 gives 0.
                if (c.primaryTile != UnitType.NONE
                        && c.primaryTile.stats.domain == Domain.LAND
                        && c.trainTurns < 3) {
                    u.stats.nearArmies = 1;
                } else {
                    u.stats.nearArmies = 0;
                }
            } else {
                // Capped at 50: a record at 49 becomes 50, and one at 50 stays there.
                u.age.turns = Math.min(50, u.age.turns + 1);
            }
        }
    }

    /**
     * Records are written in HashMap iteration order. The loader keys each record by its GID, so
     * it does not depend on that order.
     */
    public void save(TagWriter writer) throws Throwable {
        writer.startTag("ACDATS");

        for (CityRecord c : cities.values()) {
            c.write(writer);
        }

        writer.endTag();
    }

    /**
     * Collects the missing ids first and removes them afterwards. Removing from the map while
     * iterating its keySet would throw ConcurrentModificationException. Each key is checked
     * against the whole city list.
     */
    public void removeLost() {
        Vector<Integer> lost = new Vector<Integer>();
        for (Integer c : cities.keySet()) {
            boolean found = false;
            for (int i = 0; i < game.cityList.size(); i++) {
                Castle castle = game.cityList.get(i);

                if (castle.groupId == c) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                lost.add(c);
            }
        }

        for (int i = 0; i < lost.size(); i++) {
            System.err.println("Removing city for lost record: " + lost.get(i).toString());

            remove(lost.get(i));
        }
    }

    /**
     * An id that is not present leaves the map unchanged.
     */
    public void remove(int city) {
        if (cities.containsKey(city)) {
            cities.remove(city);
        }
    }
}
