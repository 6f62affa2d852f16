/*
 * Attack kinds, each tied to a one-letter code for storage; fromCode turns a code back into its
 * constant.
 */
package com.branetor.game.model;

public enum AttackAction {
    NONE("N"),
    CAPTURE("C"),
    KILL("K"),
    BOMB("B");

    public final String code;

    AttackAction(String c) {
        this.code = c;
    }

    /**
     * Exact, case-sensitive match, so "K" gives KILL; null or an unknown code yields null.
     */
    public static AttackAction fromCode(String c) {
        if (c != null) {
            AttackAction[] tv = values();
            for (int i = 0; i < tv.length; i++) {
                if (c.compareTo(tv[i].code) == 0) {
                    return tv[i];
                }
            }
        }
        return null;
    }
}
