/*
 * Names the two combat sides by one-letter code; fromCode returns null for null or unknown codes.
 */
package com.branetor.game.movement;

public enum Side {
    ATT("A"),  DEF("D");

    public static Side fromCode(String s) {
        if (s == null) return null;
        for (Side c : Side.values()) if (s.compareTo(c.code)==0) return c;
        return null;
    }

    Side(String s) { code = s; }
    public final String code;
}
