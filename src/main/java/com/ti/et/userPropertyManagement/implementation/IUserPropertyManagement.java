package com.ti.et.userPropertyManagement.implementation;

/**
 * The preferences of one workspace, kept in a properties file in the app prefs folder.
 */
public interface IUserPropertyManagement {

    /**
     * @return the stored value, or null when there is none
     */
    String getUserProperty(String key);

    /** Stores the value and writes the file. */
    void setUserProperty(String key, String value);

    /**
     * @return the stored value as an int, or the default when there is none or it is no number
     */
    int getInteger(String key, int defaultValue);

    /** Stores the value and writes the file. */
    void setInteger(String key, int value);

    /**
     * @return the folder that holds the preferences file
     */
    String getUserDataPath();
}
