/*
 * Capture result kinds with one-letter codes; isCapture groups the two capturing variants
 * together.
 */
package com.branetor.game.model;

public enum CaptureType {
    BOMB("B"),
    CAPT("C"),
    CAPT_PP("P"),
    NONE("N");
    public final String code;

    CaptureType(String t) {
        this.code = t;
    }

    /**
     * False for BOMB, NONE and null.
     */
    public static boolean isCapture(CaptureType type) {
        return type == CAPT || type == CAPT_PP;
    }
}
