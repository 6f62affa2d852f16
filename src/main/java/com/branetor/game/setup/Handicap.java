/*
 * Enumerates handicap levels, each with a one-digit code used in serialized player slots, a
 * percentage and a display label that toString returns. Percentages rise with the code, from 25
 * for code 1 through 100 for H_NONE to 300 for code 9.
 */
package com.branetor.game.setup;

//////////////////////////////////////////////////
// Handicap
//////////////////////////////////////////////////

public enum Handicap {

    H_ADV3("1", 25, "Adv. 3"),
    H_ADV2("2", 50, "Adv. 2"),
    H_ADV1("3", 75, "Adv. 1"),
    H_NONE("4", 100, "None"),
    H_SLIGHT("5", 125, "Slight"),
    H_MODERATE("6", 150, "Moderate"),
    H_AVERAGE("7", 175, "Average"),
    H_HIGH("8", 225, "High"),
    H_EXTREME("9", 300, "Extreme");

    public final String code;
    public final int percent;
    public final String label;

    public static Handicap fromCode(String code) {
        // A null or unknown code returns null, and PlayerSlot.fromNode stores that null unchanged.
        if (code != null) {
            Handicap[] values = Handicap.values();
            for (int i = 0; i < values.length; i++) {
                if (code.compareTo(values[i].code) == 0) {
                    return values[i];
                }
            }
        }

        return null;
    }

    /**
     * Returns the label, so a displayed list shows Adv. 3 rather than H_ADV3.
     */
    @Override
    public String toString() {
        return this.label;
    }

    private Handicap(String code, int percent, String label) {
        this.code = code;
        this.percent = percent;
        this.label = label;
    }

}
