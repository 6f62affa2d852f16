package com.branetor.util.basic;

/**
 * [IntParser] A parser that converts numeric strings into integers with safe fallback.
 * @see Pair
 */
@SuppressWarnings("unused")
public abstract class IntParser {
    /**
     * Returns 0 for null, empty, non-numeric or out-of-int-range text, after printing the stack
     * trace.
     */
    public static int parseIntOrZero(String value) {
        int result;
        try {
            result = Integer.parseInt(value);
        } catch (Throwable t) {
            t.printStackTrace();
            result = 0;
        }
        return result;
    }
}
