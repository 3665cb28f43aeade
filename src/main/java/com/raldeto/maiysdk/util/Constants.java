package com.raldeto.maiysdk.util;

public class Constants {
    /** The alt the player switches to (username and display alias). */
    public static String altUsername;
    /**
     * Both are static and shared across the process. They are null until something assigns them.
     */
    public static String alias;
}
