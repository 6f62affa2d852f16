/*
 * Three reveal choices, each saved in XML as a one-letter code.
 */
package com.branetor.game.session;

public enum RevealMode {
    NEVER("N"), SKIPPED("S"), ALWAYS("A");
    public final String code;

    RevealMode(String code) {
        this.code = code;
    }

    /**
     * Matching is exact and case-sensitive; a null or unmatched code, such as "n", returns SKIPPED
     * rather than NEVER.
     */
    public static RevealMode fromCode(String code) {
        if (code != null) {
            RevealMode[] modes = values();

            for (int i = 0; i < modes.length; ++i) {
                if (code.compareTo(modes[i].code) == 0) {
                    return modes[i];
                }
            }
        }
        return SKIPPED;
    }
}
