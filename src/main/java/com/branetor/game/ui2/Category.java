package com.branetor.game.ui2;

/**
 * The type of icon within a panel. Used to look up the
 * scale factor for its icons.
 *
 */
public enum Category {
    REG,
    CON,
    PROD,
    /**
     * NONE matches no scale, so its icons stay at base size 32.
     */
    NONE
}
