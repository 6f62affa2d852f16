/*
 * Enumerates game modes, each with a short code used in serialized setups and a display label.
 * Both tutorial modes share the label Tutorial, so only their codes tell them apart.
 */
package com.branetor.game.setup;

//////////////////////////////////////////////////
// Game Mode
//////////////////////////////////////////////////

public enum GameMode {

    BASIC("B", "Basic"),
    STANDARD("S", "Standard"),
    ADVANCED("A", "Advanced"),
    TUTORIAL_NOVICE("TN", "Tutorial"),
    TUTORIAL_VETERAN("TV", "Tutorial"),
    NONE("None", "None");

    public final String code;
    public final String label;

    public static GameMode fromCode(String code) {
        // Returns null for a null or unknown code instead of throwing; matching is exact and
        // case-sensitive, so "b" does not find BASIC.
        if (code != null) {
            GameMode[] values = GameMode.values();
            for (int i = 0; i < values.length; i++) {
                if (code.compareTo(values[i].code) == 0) {
                    return values[i];
                }
            }
        }

        return null;
    }

    /**
     * A null mode gives false, since it equals neither tutorial constant.
     */
    public static boolean isTutorial(GameMode mode) {
        return (mode == GameMode.TUTORIAL_NOVICE || mode == GameMode.TUTORIAL_VETERAN);
    }

    private GameMode(String code, String label) {
        this.code = code;
        this.label = label;
    }

}
