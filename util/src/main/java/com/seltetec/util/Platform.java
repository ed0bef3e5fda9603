package com.seltetec.util;

/**
 * The host operating system, decided from os.name.
 */
public enum Platform {
    WIN, MAC, OTHER;

    /**
     * Decided once, when the class is loaded, so later changes to os.name are not seen.
     */
    private static final Platform CURRENT = detect();

    private static Platform detect() {
        // Lower-cased so that names starting with "Windows" or "Mac" match. A missing property
        // gives OTHER.
        String os = System.getProperty("os.name", "").toLowerCase();
        return os.startsWith("windows") ? WIN : os.startsWith("mac") ? MAC : OTHER;
    }

    /**
     * The current platform.
     */
    public static Platform get() {
        return CURRENT;
    }

    public static boolean isWin() {
        return CURRENT == WIN;
    }

    public static boolean isMac() {
        return CURRENT == MAC;
    }

    /**
     * Picks the value for the current platform.
     */
    public static <T> T choose(T win, T mac, T other) {
        return CURRENT == WIN ? win : CURRENT == MAC ? mac : other;
    }
}
