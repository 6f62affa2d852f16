package com.branetor.util.basic;

/**
 * [FlagText] A helper that converts booleans to short flag strings and back.
 * @see Placeholder
 */
@SuppressWarnings("unused")
public abstract class FlagText {

    public static String TRUE_TEXT = "T";
    public static String FALSE_TEXT = "F";

    /**
     * Returns TRUE_TEXT or FALSE_TEXT, so isTrue reads back only what was written as TRUE_TEXT.
     */
    public static String toText(boolean flag) {
        return flag ? TRUE_TEXT : FALSE_TEXT;
    }

    /**
     * Only an exact match with TRUE_TEXT is true; null, FALSE_TEXT or any other text, such as
     * lower case, reads as false.
     */
    public static boolean isTrue(String flag) {
        return flag != null && TRUE_TEXT.compareTo(flag) == 0;
    }
}
