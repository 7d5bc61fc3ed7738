package com.ti.et.logManagement;

import com.ti.et.phoenix.app.ProductConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The activity log: one line for each thing the teacher did, appended to a text file in the app
 * prefs folder.
 */
public final class SessionLogger {

    private static final Logger LOG = Logger.getLogger(SessionLogger.class.getName());

    /** The name of the log file in the app prefs folder. */
    private static final String LOG_FILE_NAME = "activity.log";

    /** The kinds of activities logged. */
    public enum ACTIVITY_TYPE {
        /** A class record event saved to the portfolio. */
        SP
    }

    /**
     * Made on the first call to getInstance, which is synchronized so only one logger exists.
     */
    private static SessionLogger instance;

    private SessionLogger() {
    }

    public static synchronized SessionLogger getInstance() {
        if (instance == null) {
            instance = new SessionLogger();
        }
        return instance;
    }

    /**
     * Appends a line to the log: the time, the kind of activity, its name and its count.
     *
     * @param type the kind of activity
     * @param name what the activity was about, such as the portfolio column's name
     * @param time when it happened, in milliseconds since 1970
     * @param count how many items it concerned, or -1 when that does not apply
     */
    public synchronized void logActivity(ACTIVITY_TYPE type, String name, long time, int count) {
        // Resolved on each call. The prefs folder must exist; the file is created when missing.
        File file = new File(ProductConfig.getAppPrefsFolder(), LOG_FILE_NAME);
        // Uses the local time zone. A new formatter each call, because SimpleDateFormat is not
        // thread-safe. In a UTC zone, 0 gives "1970-01-01 00:00:00".
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
        // Opened in append mode and written in UTF-8 whatever the platform's charset.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            // Fields are separated by tabs, so a tab or line break in name shifts or splits the
            // line.
            out.write(when + "\t" + type.name() + "\t" + name + "\t" + count + System.lineSeparator());
        } catch (IOException e) {
            // A failure is only logged; the line is lost and the caller carries on.
            LOG.log(Level.WARNING, "can't write the activity log " + file, e);
        }
    }
}
