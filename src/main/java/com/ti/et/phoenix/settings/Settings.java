package com.ti.et.phoenix.settings;

import java.io.Serializable;

/**
 * The settings of a document that its math is evaluated under. They are stored (serialized) with
 * the review settings of a class record.
 */
public class Settings implements Serializable {

    /**
     * Kept fixed because settings are stored serialized. A changed value makes stored settings
     * unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * @return the settings documents get when they have none of their own: the stand-in math
     *         engine takes no settings, so these are the defaults
     */
    public static Settings getSystemSettingsFromFile() {
        // A new object on each call; nothing is read from a file.
        return new Settings();
    }
}
