/*
 * Lists the kinds of map object, each with a one-letter code; fromCode returns the kind whose code
 * matches exactly, or null for a null or unknown code.
 */
package com.branetor.game.model;

public enum ObjectKind {
    SPOT("S"), UNIT("U"),;

    public final String code;

    private ObjectKind(String code) {
        this.code = code;
    }

    public static ObjectKind fromCode(String code) {
        int i;

        if (code != null) {
            ObjectKind[] types = ObjectKind.values();
            for (i = 0; i < types.length; i++) {
                if (code.compareTo(types[i].code) == 0)
                    return types[i];
            }
        }
        return null;
    }
}
