/*
 * Holds the display and rule values for one terrain kind.
 */
package com.branetor.game.model;

    public class TerrainInfo {
        public String sprite;
        public int attackBonus, defenceBonus;
        public int moveCost;
        public String name = null;
    }
