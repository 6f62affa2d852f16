/*
 * Ordered sight levels; max keeps whichever of two has the higher numeric level.
 */
package com.branetor.game.model;

public enum VisibilityLevel {
    NOTHING_NEW(0), TERRAIN_EXPLORED(1), NEW_UNI_SIGHT(2), OLD_NUNI_SIGHT(4), XOLD_UNI_SIGHT(5), OLD_NCITY_SIGHT(6), XOLD_CITY_SIGHT(7);
    public final int level;

    VisibilityLevel(int i) {
        this.level = i;
    }
    public VisibilityLevel max(VisibilityLevel other) {
        // On equal levels this is returned.
        return other.level > level ? other : this;
    }
}
