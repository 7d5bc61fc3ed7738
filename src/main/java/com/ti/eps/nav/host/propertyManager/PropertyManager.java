package com.ti.eps.nav.host.propertyManager;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.phoenix.app.ProductConfig;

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
 * The classroom's settings: the application's properties and each class's own, kept in
 * NavPreferences.properties in the app prefs folder and written on every change.
 */
public final class PropertyManager {

    private static final Logger LOG = Logger.getLogger(PropertyManager.class.getName());
    private static PropertyManager instance;

    private final File file;
    private final Properties props = new SavingProperties();

    /** Properties that write the file whenever one is set. */
    private final class SavingProperties extends Properties {
        private static final long serialVersionUID = 1L;

        @Override
        public synchronized Object setProperty(String key, String value) {
            // Properties cannot hold a null value, so null removes the key. The previous value is
            // returned either way.
            Object old = value == null ? remove(key) : super.setProperty(key, value);
            // Every single set rewrites the whole file; setIndexed uses put to write only once.
            writeFile();
            return old;
        }
    }

    private PropertyManager(File file) {
        this.file = file;
        // A missing file starts the settings empty. A file that cannot be read is logged, and what
        // was loaded before the error stays.
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                props.load(in);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "can't read " + file, e);
            }
        }
    }

    /** @return the settings of the app prefs folder in use */
    public static synchronized PropertyManager getInstance() {
        // The prefs folder is looked up on every call; when it changes, a new manager reads the
        // file there.
        File file = new File(ProductConfig.getAppPrefsFolder(), "NavPreferences.properties");
        if (instance == null || !instance.file.equals(file)) {
            instance = new PropertyManager(file);
        }
        return instance;
    }

    private void writeFile() {
        // The folder is made so the first write succeeds. Its result is ignored; a failure shows
        // as the IOException below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't write " + file, e);
        }
    }

    /** @return the application's properties; setting one writes the file */
    public Properties getApplicationProps() {
        return props;
    }

    /** @return the class's property, or null */
    public String getClassProperty(ClassPeriod classPeriod, String key) {
        return classPeriod == null ? null : props.getProperty(classKey(classPeriod, key));
    }

    /** Sets the class's property; null removes it. */
    public void setClassProperty(ClassPeriod classPeriod, String key, String value) {
        if (classPeriod != null) {
            props.setProperty(classKey(classPeriod, key), value);
        }
    }

    private static String classKey(ClassPeriod classPeriod, String key) {
        // For example, class 7 and key "color" give "class.7.color".
        return "class." + classPeriod.getClassPeriodID() + "." + key;
    }

    /** @return the application's property, or null */
    public String getProperty(String key) {
        return props.getProperty(key);
    }

    /** Keeps a table's column order: the model column at each view position, as key0, key1, ... */
    public void setFilesColumnOrder(String key, int[] order) {
        setIndexed(key, order);
    }

    /** Keeps a table's column widths, as key0, key1, ... */
    public void setFilesColumnWidth(String key, int[] widths) {
        setIndexed(key, widths);
    }

    /** Keeps a table's sort order: each sorted column as "column,direction", as key0, key1, ... */
    public void setFilesSortOrder(String key, java.util.List<?> sortOrder) {
        String[] texts = new String[sortOrder.size()];
        for (int i = 0; i < texts.length; i++) {
            // Each element is written with its own toString, so the stored text is whatever the
            // element's class gives.
            texts[i] = String.valueOf(sortOrder.get(i));
        }
        setIndexed(key, texts);
    }

    private void setIndexed(String key, int[] values) {
        String[] texts = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            texts[i] = Integer.toString(values[i]);
        }
        setIndexed(key, texts);
    }

    /** Replaces the values kept as key0, key1, ... and writes the file once. */
    private void setIndexed(String key, String[] values) {
        // Old values are removed up to the first missing index, so a shorter list leaves no stale
        // tail. For example, with 5 values before and 3 now, key3 and key4 go.
        for (int i = 0; props.getProperty(key + i) != null; i++) {
            props.remove(key + i);
        }
        for (int i = 0; i < values.length; i++) {
            // put rather than setProperty, so the file is written once below rather than once per
            // value.
            props.put(key + i, values[i]);
        }
        writeFile();
    }

    /** @return the headers of the last CSV file imported, separated by commas, or null */
    public String getCSVHeaders() {
        return props.getProperty("csv.headers");
    }

    public void setCSVHeaders(String headers) {
        // A null header removes the stored one; the same holds for every setter below.
        props.setProperty("csv.headers", headers);
    }

    /** @return the CSV header last mapped to the class name, or null; likewise for the others below */
    public String getClassNameHeader() {
        return props.getProperty("csv.header.className");
    }

    public void setClassNameHeader(String header) {
        props.setProperty("csv.header.className", header);
    }

    public String getSectionNameHeader() {
        return props.getProperty("csv.header.sectionName");
    }

    public void setSectionNameHeader(String header) {
        props.setProperty("csv.header.sectionName", header);
    }

    public String getFirstNameHeader() {
        return props.getProperty("csv.header.firstName");
    }

    public void setFirstNameHeader(String header) {
        props.setProperty("csv.header.firstName", header);
    }

    public String getLastNameHeader() {
        return props.getProperty("csv.header.lastName");
    }

    public void setLastNameHeader(String header) {
        props.setProperty("csv.header.lastName", header);
    }

    public String getUserNameHeader() {
        return props.getProperty("csv.header.userName");
    }

    public void setUserNameHeader(String header) {
        props.setProperty("csv.header.userName", header);
    }

    public String getStudentIDHeader() {
        return props.getProperty("csv.header.studentID");
    }

    public void setStudentIDHeader(String header) {
        props.setProperty("csv.header.studentID", header);
    }

    public String getPasswordHeader() {
        return props.getProperty("csv.header.password");
    }

    public void setPasswordHeader(String header) {
        props.setProperty("csv.header.password", header);
    }

    /** @return whether transfers are forced on the handhelds unless the teacher says otherwise */
    public boolean isDefaultForceFromHost() {
        // A missing key reads false, and any text other than "true", ignoring case, reads false
        // too.
        return Boolean.parseBoolean(props.getProperty("defaultForceFromHost", "false"));
    }

    /** @return whether the teacher is shown among the class's members, as the student list's first row */
    public boolean isTeacherInClassView() {
        // A missing key reads true.
        return Boolean.parseBoolean(props.getProperty("teacherInClassView", "true"));
    }
}
