package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.InvalidInformationException;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Imports classes and students from a CSV file: a row of column names, then one row per student
 * naming the student's class (and section), first and last name, user name, and optionally the
 * student ID and password. Values are separated by commas and may be quoted.
 * <p>
 * {@link #importProfiles(Vector)} makes each class the roster doesn't have and puts each student
 * in the class of the row: a new user name makes a new student, a user name the roster has for a
 * student of the same first and last name adds that student (and takes the row's student ID and
 * password); a row that names no student makes the class only. A row the roster's rules refuse is
 * left out and named in the class or the student error log.
 */
public class ProfilesImporter {

    private static final Logger LOG = Logger.getLogger(ProfilesImporter.class.getName());

    /** The positions, in the column map, of the fields a row gives. */
    private static final int CLASS_NAME = 0;
    private static final int SECTION_NAME = 1;
    private static final int FIRST_NAME = 2;
    private static final int LAST_NAME = 3;
    private static final int USER_NAME = 4;
    private static final int STUDENT_ID = 5;
    /**
     * PASSWORD is the last field. When the columns vector is shorter than seven entries, the
     * fields past its end read as "".
     */
    private static final int PASSWORD = 6;

    private final IResourceManagement rm;
    private final List<String> headers = new ArrayList<String>();
    /** The column of each header that has a name, in order: the map's indexes count these. */
    private final List<Integer> namedColumns = new ArrayList<Integer>();
    private final List<List<String>> records = new ArrayList<List<String>>();
    /** The row number of each record in the file, the column names being row 1. */
    private final List<Integer> rowNumbers = new ArrayList<Integer>();
    private final StringBuilder classErrorLog = new StringBuilder();
    private final StringBuilder studentErrorLog = new StringBuilder();
    private int classesCreated;
    private int studentsCreated;
    private int studentsAdded;
    private int rowsLeftOut;

    /**
     * Reads the file; a file that can't be read holds no records.
     */
    public ProfilesImporter(File csvFile) {
        // The log messages come from the Class workspace's resources, so the application and its
        // "classroom" delegate must already exist.
        rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
        List<List<String>> rows;
        try {
            // The whole file is decoded as UTF-8; bytes that aren't valid UTF-8 become replacement
            // characters rather than failing.
            rows = parse(new String(Files.readAllBytes(csvFile.toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't read " + csvFile, e);
            rows = new ArrayList<List<String>>();
        }
        if (!rows.isEmpty()) {
            List<String> headerRow = rows.get(0);
            // Blank column names stay in headers so the dialog sees every column, but only named
            // columns count for the map. Example: "Class,,First" gives namedColumns [0, 2], so map
            // index 1 means column 2.
            for (int i = 0; i < headerRow.size(); i++) {
                headers.add(headerRow.get(i));
                if (!headerRow.get(i).isEmpty()) {
                    namedColumns.add(Integer.valueOf(i));
                }
            }
            // Blank rows are dropped, but rowNumbers keeps each row's parsed position. Example:
            // names in row 1, a blank row 2 and data in row 3 make record 0 row 3. A quoted line
            // break counts as no new row.
            for (int i = 1; i < rows.size(); i++) {
                if (!isBlank(rows.get(i))) {
                    records.add(rows.get(i));
                    rowNumbers.add(Integer.valueOf(i + 1));
                }
            }
        }
    }

    /** Splits the text into rows of values: commas separate values, quotes hold commas and breaks. */
    private static List<List<String>> parse(String text) {
        // A leading byte order mark is dropped so the first column name doesn't carry it.
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        List<List<String>> rows = new ArrayList<List<String>>();
        List<String> row = new ArrayList<String>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                // Inside quotes, a doubled quote is one literal quote: "a""b" reads as a"b.
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    value.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    value.append(c);
                }
            } else if (c == '"') {
                // A quote opens quoting anywhere in a value, and the text before it is kept:
                // ab"c,d" reads as abc,d.
                quoted = true;
            } else if (c == ',') {
                // Trimming covers quoted parts too, so " x " reads as x.
                row.add(value.toString().trim());
                value.setLength(0);
            } else if (c == '\n' || c == '\r') {
                // CR LF ends one row, and a lone CR or LF ends a row as well.
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                row.add(value.toString().trim());
                value.setLength(0);
                rows.add(row);
                row = new ArrayList<String>();
            } else {
                value.append(c);
            }
        }
        // This keeps a last row that has no line break after it. A file ending in a break adds no
        // empty row, but a trailing comma does add a final "".
        if (value.length() > 0 || !row.isEmpty()) {
            row.add(value.toString().trim());
            rows.add(row);
        }
        return rows;
    }

    /**
     * A row of only empty values, such as ",,,", counts as blank.
     */
    private static boolean isBlank(List<String> row) {
        for (String value : row) {
            if (!value.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** @return whether the file has a row of column names and at least one row below it */
    public boolean isvalidRecordList() {
        // The column names must include at least one named column.
        return !namedColumns.isEmpty() && !records.isEmpty();
    }

    /**
     * @return the file's column names; the map dialog drops the blank ones from this list, and
     *         the indexes it gives back count the names left
     */
    public List<String> getHeaders() {
        return headers;
    }

    /**
     * Makes the classes and students of the file's rows.
     *
     * @param columns for each field (class name, section name, first name, last name, user name,
     *                student ID, password) the index of its column among the named columns, or -1
     *                when the file has none
     */
    public void importProfiles(Vector<Integer> columns) {
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        ClassPeriod firstClass = null;
        for (int i = 0; i < records.size(); i++) {
            List<String> record = records.get(i);
            int row = rowNumbers.get(i).intValue();
            ClassPeriod classPeriod = importClass(roster, row, value(record, columns, CLASS_NAME),
                    value(record, columns, SECTION_NAME));
            // Each row counts as left out at most once, either for its class or for its student.
            if (classPeriod == null) {
                rowsLeftOut++;
                continue;
            }
            // The first accepted class is kept even when its row's student is refused.
            if (firstClass == null) {
                firstClass = classPeriod;
            }
            if (!importStudent(roster, row, classPeriod, record, columns)) {
                rowsLeftOut++;
            }
        }
        SelectionManager selection = NavCompLocator.getInstance().getAppSelectionManager();
        // A selection the teacher already has is left alone.
        if (firstClass != null && selection.getSelectedClassPeriod() == null) {
            selection.setSelection(new ClassPeriodSelection(firstClass));
        }
    }

    private String value(List<String> record, Vector<Integer> columns, int field) {
        if (field >= columns.size()) {
            return "";
        }
        int index = columns.get(field).intValue();
        // An index of -1 marks a field the map leaves unassigned.
        if (index < 0 || index >= namedColumns.size()) {
            return "";
        }
        int column = namedColumns.get(index).intValue();
        // Short rows give "" for their missing columns.
        return column < record.size() ? record.get(column) : "";
    }

    /** @return the class of the row, made when the roster has none, or null when refused */
    private ClassPeriod importClass(Roster roster, int row, String className, String sectionName) {
        // The class name must be valid and contain no dot. The section may be empty; otherwise the
        // same rules apply to it.
        if (!ClassPeriodName.isValidClassPeriodName(className) || ClassPeriodName.containsDot(className)) {
            log(classErrorLog, "ImportStudent.csv.error.className", row, className);
            return null;
        }
        if (!sectionName.isEmpty()
                && (!ClassPeriodName.isValidSectionPeriodName(sectionName) || ClassPeriodName.containsDot(sectionName))) {
            log(classErrorLog, "ImportStudent.csv.error.sectionName", row, sectionName);
            return null;
        }
        ClassPeriodName name = new ClassPeriodName(className, sectionName);
        // Classes match on class and section name together, so many rows for one class make it
        // only once.
        for (ClassPeriod classPeriod : roster.getAllClassPeriods()) {
            if (classPeriod.getName().equals(name)) {
                return classPeriod;
            }
        }
        try {
            ClassPeriod classPeriod = roster.addClassPeriod(name);
            classesCreated++;
            return classPeriod;
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't add the class " + name, e);
            log(classErrorLog, "ImportStudent.csv.error.classNotSaved", row, name.toString());
            return null;
        }
    }

    /** @return whether the row's student, if it names one, is in the class */
    private boolean importStudent(Roster roster, int row, ClassPeriod classPeriod, List<String> record,
            Vector<Integer> columns) {
        String firstName = value(record, columns, FIRST_NAME);
        String lastName = value(record, columns, LAST_NAME);
        String userName = value(record, columns, USER_NAME);
        String studentID = value(record, columns, STUDENT_ID);
        String password = value(record, columns, PASSWORD);
        // A row with no first, last or user name is class-only and counts as success, even if it
        // gives a student ID or password.
        if (firstName.isEmpty() && lastName.isEmpty() && userName.isEmpty()) {
            return true;
        }
        // The setters check each value and throw InvalidInformationException. Its type picks the
        // message key, and a null invalid string is logged as "".
        PersonName name = new PersonName(null, null, null);
        UserInfo userInfo = new UserInfo(null, null);
        try {
            name.setFirstName(firstName);
            name.setLastName(lastName);
            userInfo.setUserName(userName);
            // An empty password means none.
            userInfo.setPassword(password.isEmpty() ? null : password);
        } catch (InvalidInformationException e) {
            log(studentErrorLog, "ImportStudent.csv.error.invalid." + e.getType(), row, text(e.getInvalidString()));
            return false;
        }
        try {
            Student existing = roster.findStudentByUserName(userName);
            if (existing == null) {
                Student student = new Student(0, name, userInfo, studentID.isEmpty() ? null : studentID);
                // Checking the user name before adding means a DuplicateUserNameException leaves
                // the roster unchanged.
                roster.checkUserName(userName, student);
                roster.addStudent(classPeriod, student);
                studentsCreated++;
                return true;
            }
            // Names match without regard to case. A mismatch means the user name belongs to
            // another student.
            if (!firstName.equalsIgnoreCase(existing.getFirstName()) || !lastName.equalsIgnoreCase(existing.getLastName())) {
                log(studentErrorLog, "ImportStudent.csv.error.userNameTaken", row, userName);
                return false;
            }
            // The row's ID and password apply even when the student is already in the class. That
            // case adds to neither count.
            if (!studentID.isEmpty() && !studentID.equals(existing.getSchoolStudentID())) {
                existing.setSchoolStudentID(studentID);
            }
            if (!password.isEmpty() && !password.equals(existing.getUserInfo().getPassword())) {
                existing.getUserInfo().setPassword(password);
            }
            if (!classPeriod.getStudents().contains(existing)) {
                roster.addStudent(classPeriod, existing);
                studentsAdded++;
            }
            return true;
        } catch (DuplicateUserNameException e) {
            log(studentErrorLog, "ImportStudent.csv.error.userNameTaken", row, userName);
            return false;
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't add " + userName + " to " + classPeriod, e);
            log(studentErrorLog, "ImportStudent.csv.error.studentNotSaved", row, userName);
            return false;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private void log(StringBuilder errorLog, String key, int row, String value) {
        // The message takes the file's row number and the offending value.
        errorLog.append(rm.getFormattedString(key, new Object[] {Integer.toString(row), value}))
                .append(System.lineSeparator());
    }

    /** @return the rows left out because of their class, one line each; empty when none */
    public String getClassErrorLog() {
        return classErrorLog.toString();
    }

    /** @return the rows left out because of their student, one line each; empty when none */
    public String getStudentErrorLog() {
        return studentErrorLog.toString();
    }

    /** @return what the import made, then every row left out and why */
    public String getCompleteErrorLog() {
        StringBuilder log = new StringBuilder();
        log.append(rm.getFormattedString("ImportStudent.csv.log.summary", new Object[] {
            Integer.toString(classesCreated), Integer.toString(studentsCreated), Integer.toString(studentsAdded),
            Integer.toString(rowsLeftOut)})).append(System.lineSeparator());
        if (classErrorLog.length() > 0) {
            log.append(System.lineSeparator()).append(rm.lookupMessage("ImportStudent.csv.log.classErrors"))
                    .append(System.lineSeparator()).append(classErrorLog);
        }
        if (studentErrorLog.length() > 0) {
            log.append(System.lineSeparator()).append(rm.lookupMessage("ImportStudent.csv.log.studentErrors"))
                    .append(System.lineSeparator()).append(studentErrorLog);
        }
        return log.toString();
    }
}
