/*
 * Keeps one workspace's preferences in a Properties object, loaded once from the named file over
 * an optional defaults chain. Each setter changes memory and then rewrites the whole file. Reads
 * and writes are synchronized on the instance, and the int helpers go through those same methods.
 */
package com.ti.et.userPropertyManagement.implementation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Preferences kept in one properties file; every change is written at once.
 */
public class UserPropertyManagement implements IUserPropertyManagement {

    private static final Logger LOG = Logger.getLogger(UserPropertyManagement.class.getName());

    private final File folder;
    private final File file;
    private final Properties properties;

    public UserPropertyManagement(String folder, String fileName, Properties defaults) {
        this.folder = new File(folder);
        this.file = new File(this.folder, fileName + ".properties");
        // Defaults sit under the loaded values: getProperty falls back to them, and store writes
        // only the own entries, so defaults never reach the file.
        this.properties = defaults == null ? new Properties() : new Properties(defaults);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                // A read failure is logged, not thrown, and the manager still starts.
                LOG.log(Level.WARNING, "can't read " + file, e);
            }
        }
    }

    public synchronized String getUserProperty(String key) {
        return properties.getProperty(key);
    }

    public synchronized void setUserProperty(String key, String value) {
        if (value == null) {
            // Removing the key, rather than storing null, lets a default for that key show through
            // again.
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
        save();
    }

    public int getInteger(String key, int defaultValue) {
        String value = getUserProperty(key);
        if (value == null) {
            return defaultValue;
        }
        try {
            // The value is trimmed, so " 12 " gives 12, while "abc" gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setInteger(String key, int value) {
        setUserProperty(key, Integer.toString(value));
    }

    public String getUserDataPath() {
        return folder.getAbsolutePath();
    }

    private void save() {
        // The folder is made first, so the first save into a new prefs folder works. A write
        // failure is only logged, and the value stays in memory.
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't write " + file, e);
        }
    }
}
