/*
 * Lists the terrain kinds, each with a one-letter code, and looks them up by code through a map
 * filled once when the enum loads. Each constant can carry a TerrainInfo, from which toDescriptors
 * builds title descriptors.
 */
package com.branetor.game.model;

import com.branetor.b.b.b.save.TitleInfo;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public enum Terrain {
    CITY("C"), CLEAR("L"), SEA("S"), FOREST("F"), ROUGH("R"), RIVER("V"), MOUNTAIN("M"), EDGE("E"), BLANK("B");

    private static Map<String, Terrain> byCode;

    static {

        // Filled in the static block, which runs after every constant exists, so values() is
        // complete.
        byCode = new HashMap<String, Terrain>();

        for (Terrain each : Terrain.values()) {
            byCode.put(each.code, each);
        }

    }

    /**
     * Starts null; toDescriptors reads name, sprite and defenceBonus from it, so it must be set on
     * every constant first.
     */
    public TerrainInfo info = null;
    public final String code;

    Terrain(String code) {
        this.code = code;
    }

    public static Terrain fromCode(String code) {
        if (code == null) {
            return null;
        }

        return byCode.get(code);
    }

    public static Vector<TitleInfo> toDescriptors() {
        Vector<TitleInfo> list = new Vector<>();
        Terrain[] values = Terrain.values();

        for (int i = 0; i < values.length; i++) {
            list.add(new TitleInfo(values[i].code, values[i].info.name,
                    values[i].info.sprite, values[i].info.defenceBonus));
        }

        return list;
    }

    public static boolean isSeaOrCity(Terrain region) {
        return region == SEA || region == CITY;
    }

    /**
     * SEA, EDGE and BLANK are not land.
     */
    public static boolean isLand(Terrain region) {
        return (region == CLEAR || region == RIVER || region == ROUGH || region == MOUNTAIN || region == CITY || region == FOREST);
    }
}
