package com.ti.et.classws.gui.wizards;

/**
 * Settings of the Class workspace's wizards read at start.
 */
public final class ApplicationConstants {

    /** The system property that sets the debug level. */
    public static final String DEBUG_LEVEL_PROPERTY = "classws.debugLevel";

    private ApplicationConstants() {
    }

    /**
     * @return the debug level, 0 unless the system property {@value #DEBUG_LEVEL_PROPERTY} sets
     *         it; above 0 the wizards offer to repeat a transfer
     */
    public static int getDebugLevel() {
        // Read again on each call. An unset or unparsable property gives 0, and Integer.decode
        // rules apply, so "0x2" also counts.
        return Integer.getInteger(DEBUG_LEVEL_PROPERTY, 0);
    }
}
