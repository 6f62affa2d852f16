/*
 * Prints AI messages tagged with a player number to standard output, only while enabled is true.
 */
package com.branetor.ai.core;

public class DebugLog {
    private static boolean enabled = false;

    public static void log(int player, String content) {
        if (enabled) {
            System.out.println("AI " + player + " :" + content);
        }
    }
}
