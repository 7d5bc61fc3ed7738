package com.ti.et.platformManagement.implementation;

import java.util.Locale;

/**
 * Facts about the operating system the program runs on.
 */
public final class PlatformManagementFactory {

    private PlatformManagementFactory() {
    }

    public static boolean isMac() {
        // The "" default keeps a missing property from throwing. Locale.ROOT keeps lower-casing
        // free of locale rules.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
    }
}
