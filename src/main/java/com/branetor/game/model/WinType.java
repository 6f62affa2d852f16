/*
 * Win kinds with two-letter codes; fromCode maps a code back to its constant.
 */
package com.branetor.game.model;

public enum WinType {
    ANIHILATION_WIN("AW"),
    SOLO_WIN("SW");

    public final String code;

    WinType(String c) {
        this.code = c;
    }

    /**
     * Exact match only; null or an unknown code returns null.
     */
    public static WinType fromCode(String c) {
        if (c != null) {
            WinType[] vv = values();
            for (int i = 0; i < vv.length; i++) {
                if (c.compareTo(vv[i].code) == 0) {
                    return vv[i];
                }
            }
        }
        return null;
    }
}
