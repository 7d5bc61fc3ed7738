/*
 * Drives the Class workspace's dialogs and wizards in one running host program, started once
 * before the tests, and then checks the roster model and the data store. Each test fires an action
 * through runLater, finds the dialog it opens by name, and types and clicks through it. Where a
 * click raises a question box, the test uses clickLater for that click and then closes the box
 * with answer. All tests share the one program and its data store, so each makes its own classes
 * with names carrying unique(). The tests that change the teacher or the store's folder put them
 * back in finally blocks.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.classNamed;
import static com.ti.et.classws.ClassUi.clickLater;
import static com.ti.et.classws.ClassUi.closed;
import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.roster;
import static com.ti.et.classws.ClassUi.runLater;
import static com.ti.et.classws.ClassUi.stored;
import static com.ti.et.classws.ClassUi.type;
import static com.ti.et.classws.ClassUi.unique;
import static com.ti.et.phoenix.app.TestApp.click;
import static com.ti.et.phoenix.app.TestApp.dialog;
import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.inShowingDialog;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.view.ClassPicker;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.Action;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Class workspace's roster jobs through its wizards and dialogs in the running program; each
 * checks what the data store keeps.
 */
public class ClassDialogJobsTest {

    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards; it holds the CSV
     * files and the moved database folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set once by start and read by every test through action.
     */
    private static ClassApplication classApp;

    @BeforeClass
    public static void start() throws Exception {
        // The host's delegate under the key "classroom" is taken as the Class workspace; the cast
        // fails the whole test class if it is of another type.
        classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
        assertNotNull("the host makes the Class workspace", classApp);
    }

    private static Action action(String key) {
        return classApp.getActionManager().getAction(key);
    }

    /**
     * Actions owned by the Navigator workspace, such as resetting passwords and moving the
     * database, are looked up under the "nav" delegate instead.
     */
    private static Action navAction(String key) {
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("nav").getActionManager().getAction(key);
    }

    /**
     * With no persons the selection is the class itself; with persons it is those people within
     * the class. It is set on the event thread, as Swing state must be.
     */
    private static void select(final ClassPeriod cp, final Person... persons) throws Exception {
        TestApp.onEdt(() -> NavCompLocator.getInstance().getAppSelectionManager()
                .setSelection(persons.length == 0 ? new ClassPeriodSelection(cp) : new PersonSelection(persons, cp)));
    }

    /** Answers the question showing with its option of that index, or OK for a message. */
    private static void answer(final int option) throws Exception {
        // A pane with no custom options reports the chosen button as an Integer, such as
        // JOptionPane.OK_OPTION. A pane with custom options reports the option object itself, so
        // the index picks from getOptions(), and answer(0) takes the first custom option.
        final JOptionPane pane = inShowingDialog(JOptionPane.class);
        TestApp.onEdt(() -> pane.setValue(pane.getOptions() == null ? Integer.valueOf(option) : pane.getOptions()[option]));
    }

    private static void chooseColumns(JDialog wizard, String... columns) throws Exception {
        // Box names in the order of the columns arguments: the first argument goes to the class
        // name box and the seventh to the password box. A null argument leaves its box untouched,
        // so chooseColumns(w, "Class", null, ...) sets no section column.
        final String[] boxes = {"cmbxClassNameColumn", "cmbxSectionNameColumn", "cmbxFirstNameColumn",
            "cmbxLastNameColumn", "cmbxUserNameColumn", "cmbxStudentIDColumn", "cmbxPasswordColumn"};
        TestApp.onEdt(() -> {
            for (int i = 0; i < columns.length; i++) {
                if (columns[i] != null) {
                    find(wizard, JComboBox.class, boxes[i]).setSelectedItem(columns[i]);
                }
            }
        });
    }

    /**
     * Walks the Add Classes wizard by hand: one class, then a student whose blank first name must
     * be refused before a proper one is saved.
     */
    @Test
    public void addsClassesByHandThenStudentsRefusingANameTheRulesRefuse() throws Exception {
        String name = "Hand " + unique();
        runLater(action("action.classws.classroom.addClasses"));
        JDialog wizard = dialog("dlgAddClasses");
        click(wizard, "butnWizardNext");
        type(wizard, "fldClassName", name);
        click(wizard, "butnAddClass");
        click(wizard, "butnWizardNext");
        // The class must already exist once the wizard leaves the class page, before its OK button
        // is pressed.
        ClassPeriod cp = classNamed(name);
        assertNotNull("the class is made", cp);
        click(wizard, "butnWizardNext");
        // A single space as first name: the click is queued, the warning is answered, and the
        // wizard must stay on the student page with nothing stored.
        type(wizard, "fldFirstName", " ");
        type(wizard, "fldLastName", "Lee");
        type(wizard, "fldUserName", "lee_" + unique());
        clickLater(wizard, "butnWizardNext");
        answer(JOptionPane.OK_OPTION);
        assertTrue(cp.getStudents().isEmpty());
        // The last and user names typed earlier are still in their fields, so only the first name
        // needs replacing.
        type(wizard, "fldFirstName", "Ada");
        click(wizard, "butnWizardNext");
        click(wizard, "butnWizardOK");
        closed(wizard);
        assertEquals(1, cp.getStudents().size());
        assertEquals("Ada", stored(cp.getStudents().get(0)).getFirstName());
        // The store's record for this class must list exactly one student id, not only the roster
        // model.
        assertTrue(NavCompLocator.getInstance().getNavDataStoreService().getClassRecords().stream()
                .anyMatch(r -> r.getClassPeriodID() == cp.getClassPeriodID() && r.getStudentIDs().size() == 1));
    }

    @Test
    public void addsClassesFromACsvFileAndReportsTheRowsLeftOut() throws Exception {
        String c = "Csv" + unique();
        File csv = tmp.newFile("classes.csv");
        // With the header as Row 1, Row 2 (Ann) and Row 5 (Dee, section B) are expected to be
        // kept. Row 3 has an empty first name, and Row 4 has a class name with a dot, no section
        // and no ID. The log must name Rows 3 and 4 and neither kept row.
        Files.write(csv.toPath(), Arrays.asList("Class,Section,First,Last,User,ID", c + ",A,Ann,Smith,ann_" + c + ",101",
                c + ",A,,Jones,bob_" + c + ",102", "Bad." + c + ",,Cy,Brown,cy_" + c + ",", c + ",B,Dee,Green,dee_" + c + ","));
        // A different class is selected before the wizard opens.
        select(newClass("Shown" + c));
        runLater(action("action.classws.classroom.addClasses"));
        JDialog wizard = dialog("dlgAddClasses");
        // Takes the wizard's import path instead of the by-hand pages.
        click(wizard, "rdbtImportClasses");
        click(wizard, "butnWizardNext");
        type(wizard, "fldCSVFile", csv.getPath());
        click(wizard, "butnWizardNext");
        // The CSV has no password column, so the seventh box is left as it is.
        chooseColumns(wizard, "Class", "Section", "First", "Last", "User", "ID", null);
        click(wizard, "butnWizardNext");
        String log = find(wizard, JTextArea.class, "txtImportLog").getText();
        // The log is passed as the failure message, so a failure shows what was reported.
        assertTrue(log, log.contains("Row 3") && log.contains("Row 4") && !log.contains("Row 2") && !log.contains("Row 5"));
        click(wizard, "butnWizardUpdate");
        closed(wizard);
        // Each class name is joined to its section as name + " - " + section, so sections A and B
        // make two classes, each with one student.
        assertEquals("Smith", classNamed(c + " - A").getStudents().get(0).getLastName());
        assertEquals(1, classNamed(c + " - A").getStudents().size());
        // The ID column ends up as the stored school student id.
        assertEquals("101", stored(classNamed(c + " - A").getStudents().get(0)).getSchoolStudentID());
        assertEquals(1, classNamed(c + " - B").getStudents().size());
        // The class of a left-out row must not be made at all.
        assertNull(classNamed("Bad." + c));
        // Besides the workspace itself, the Navigator toolbar's class picker must list a class the
        // import made.
        ClassPicker picker = ((NavigatorApplication) Application.getINSTANCE().getAppDelegateManager().getDelegate("nav"))
                .getGlobalToolBar().getClassPicker();
        assertTrue("the class picker lists the classes made",
                ((DefaultComboBoxModel<ClassPeriod>) picker.getModel()).getIndexOf(classNamed(c + " - B")) >= 0);
    }

    /**
     * Updates a class made with one student. The first row matches that student's user name and
     * sets a password; the second row adds a new student with an empty password.
     */
    @Test
    public void updatesAClassFromACsvFile() throws Exception {
        String c = "Upd" + unique();
        ClassPeriod cp = newClass(c, "amy_" + c);
        File csv = tmp.newFile("update.csv");
        Files.write(csv.toPath(), Arrays.asList("Class,First,Last,User,Password", c + ",First,amy_" + c + ",amy_" + c + ",secret",
                c + ",Ben,Ng,ben_" + c + ","));
        runLater(action("action.classws.classroom.updateClass"));
        JDialog wizard = dialog("dlgUpdateClass");
        type(wizard, "fldCSVFile", csv.getPath());
        click(wizard, "butnWizardNext");
        // This file has no section or ID column, and its fifth column goes to the password box.
        chooseColumns(wizard, "Class", null, "First", "Last", "User", null, "Password");
        click(wizard, "butnWizardNext");
        click(wizard, "butnWizardOK");
        closed(wizard);
        // The two students are in roster order: the existing one, now with the password from the
        // file, then Ben.
        assertEquals(2, cp.getStudents().size());
        assertEquals("secret", stored(cp.getStudents().get(0)).getPassword());
        assertEquals("Ben", stored(cp.getStudents().get(1)).getFirstName());
    }

    /**
     * Each loop pass ticks one class in the table, picks a bulk job by index in the combo box and
     * applies it. Going by the checks at the end, index 0 hides, 1 restores and 2 deletes.
     */
    @Test
    public void managesClassesHidingRestoringAndDeletingThem() throws Exception {
        String c = "Mng" + unique();
        ClassPeriod hide = newClass(c + "H");
        ClassPeriod restore = newClass(c + "R");
        ClassPeriod delete = newClass(c + "D");
        // Takes this class out of view first, so the restore job has something to undo.
        NavOneHomeFactory.getInstance().getNavActionsFacade().removeClass(restore, null, false);
        runLater(action("action.classws.classroom.manageClasses"));
        JDialog dialog = dialog("dlgManageClasses");
        ClassPeriod[] classes = {hide, restore, delete};
        for (int i = 0; i < 3; i++) {
            // Assumes the dialog's rows follow the roster's full class list, hidden classes
            // included.
            final int row = roster().getAllClassPeriods().indexOf(classes[i]);
            final int bulk = i;
            TestApp.onEdt(() -> {
                JTable table = find(dialog, JTable.class, null);
                for (int r = 0; r < table.getRowCount(); r++) {
                    // Column 0 holds the tick boxes; every other row is cleared so that each apply
                    // touches only one class.
                    table.getModel().setValueAt(Boolean.valueOf(r == row), r, 0);
                }
                find(dialog, JComboBox.class, null).setSelectedIndex(bulk);
            });
            clickLater(dialog, "butnApply");
            // Hiding and deleting ask first, and the first option goes ahead; restoring asks
            // nothing.
            if (bulk != 1) {
                answer(0);
            }
        }
        click(dialog, "butnManageClassesOK");
        closed(dialog);
        assertTrue(hide.isHidden());
        assertFalse(restore.isHidden());
        // A deleted class must be gone from both the roster and the store's class records.
        assertNull(roster().getClassPeriodByID(delete.getClassPeriodID()));
        assertTrue(NavCompLocator.getInstance().getNavDataStoreService().getClassRecords().stream()
                .noneMatch(r -> r.getClassPeriodID() == delete.getClassPeriodID()));
    }

    /**
     * Sets up one visible class with a student, one hidden class with a student, and an empty
     * selected target. Adding under the visible student's user name is refused; adding under the
     * hidden student's name offers to move that student.
     */
    @Test
    public void addsAStudentRefusingATakenUserNameAndOfferingToMoveAHiddenClassesStudent() throws Exception {
        String c = "Add" + unique();
        newClass(c + "V", "taken_" + c);
        ClassPeriod hidden = newClass(c + "H", "hid_" + c);
        NavOneHomeFactory.getInstance().getNavActionsFacade().removeClass(hidden, null, false);
        ClassPeriod target = newClass(c + "T");
        select(target);
        runLater(action("action.classws.classroom.addStudent"));
        JDialog dialog = dialog("dlgAddStudent");
        type(dialog, "fldFirstName", "Al");
        type(dialog, "fldLastName", "Bo");
        type(dialog, "fldUserName", "taken_" + c);
        clickLater(dialog, "butnAddStudent");
        answer(JOptionPane.OK_OPTION);
        assertTrue(target.getStudents().isEmpty());
        type(dialog, "fldUserName", "hid_" + c);
        clickLater(dialog, "butnAddStudent");
        // The first option of the offer moves the student, and the dialog then closes.
        answer(0);
        closed(dialog);
        assertEquals("hid_" + c, target.getStudents().get(0).getUserInfo().getUserName());
        // The student is moved, not copied, so the hidden class no longer has them.
        assertTrue(hidden.getStudents().isEmpty());
    }

    @Test
    public void editsAStudent() throws Exception {
        String c = "Edt" + unique();
        ClassPeriod cp = newClass(c, "ed_" + c);
        Student student = cp.getStudents().get(0);
        select(cp, student);
        // the actions' states follow the selection on the next beat of their timer
        waitFor(() -> action("action.classws.classroom.editStudent").isEnabled() ? Boolean.TRUE : null);
        runLater(action("action.classws.classroom.editStudent"));
        JDialog dialog = dialog("dlgEditStudent");
        // A user name with a space is refused with a message, and the dialog stays open.
        type(dialog, "fldUserName", "bad name");
        clickLater(dialog, "butnSaveStudent");
        answer(JOptionPane.OK_OPTION);
        type(dialog, "fldUserName", "ed2_" + c);
        type(dialog, "fldLastName", "Changed");
        click(dialog, "butnSaveStudent");
        closed(dialog);
        assertEquals("Changed", stored(student).getLastName());
        assertEquals("ed2_" + c, stored(student).getUserName());
        // Fields left untouched keep their stored values; "pw" is the password the test's class
        // was made with.
        assertEquals("pw", stored(student).getPassword());
        // Editing must not change which classes the student is in.
        assertEquals(Arrays.asList(cp), roster().getClassPeriodsOf(student));
    }

    /**
     * A student's user name is refused for the teacher; a free one is saved to the store under the
     * teacher's user id.
     */
    @Test
    public void savesTheTeachersAccountFromThePreferences() throws Exception {
        String c = "Pref" + unique();
        newClass(c, "st_" + c);
        Person teacher = roster().getTeacher();
        String before = teacher.getUserInfo().getUserName();
        try {
            runLater(action("action.classws.file.teacherPreferences"));
            JDialog dialog = dialog("dlgTeacherPreferences");
            type(dialog, "fldTeacherUserName", "st_" + c);
            clickLater(dialog, "butnPreferencesOK");
            answer(JOptionPane.OK_OPTION);
            type(dialog, "fldTeacherUserName", "mr_" + c);
            type(dialog, "fldTeacherFirstName", "Pat");
            click(dialog, "butnPreferencesOK");
            closed(dialog);
            assertEquals("mr_" + c, NavCompLocator.getInstance().getNavDataStoreService()
                    .getUserByUserID(teacher.getUserID()).getUserName());
            assertEquals("Pat", teacher.getFirstName());
        } finally {
            // Puts the teacher's user name back in the model so later tests in the shared program
            // see it.
            teacher.getUserInfo().setUserName(before);
        }
    }

    /**
     * The action is off for a class with no students and on for one with students. Confirming
     * clears the passwords of that class's students only.
     */
    @Test
    public void resetsTheClassStudentsPasswords() throws Exception {
        String c = "Pwd" + unique();
        ClassPeriod cp = newClass(c, "p1_" + c, "p2_" + c);
        ClassPeriod other = newClass(c + "O", "p3_" + c);
        select(newClass(c + "E"));
        assertFalse(navAction("action.navigatorws.classroom.resetStudentPasswords").isEnabled());
        select(cp);
        assertTrue(navAction("action.navigatorws.classroom.resetStudentPasswords").isEnabled());
        runLater(navAction("action.navigatorws.classroom.resetStudentPasswords"));
        answer(JOptionPane.YES_OPTION);
        // The test waits for the second student's password to clear before it checks the first.
        TestApp.waitFor(() -> stored(cp.getStudents().get(1)).getPassword() == null ? Boolean.TRUE : null);
        assertNull(stored(cp.getStudents().get(0)).getPassword());
        assertEquals("pw", stored(other.getStudents().get(0)).getPassword());
    }

    /**
     * The chosen folder must become the store's folder and be written to the settings file. The
     * selected class must stay selected, and new classes' files must go to the new folder from
     * then on.
     */
    @Test
    public void changingTheDatabaseLocationTakesTheDataAlong() throws Exception {
        File before = NavCompLocator.getInstance().getNavDataStoreService().getDataStoreDirectory();
        ClassPeriod cp = newClass("Moved " + unique());
        select(cp);
        File folder = new File(tmp.getRoot(), "moved");
        try {
            runLater(navAction("action.changeDatabaseLocation"));
            // Picks the folder and approves it on the event thread, as a click on the chooser's
            // approve button would.
            JFileChooser chooser = inShowingDialog(JFileChooser.class);
            TestApp.onEdt(() -> {
                chooser.setSelectedFile(folder);
                chooser.approveSelection();
            });
            // The test polls until the store reports the new folder before checking anything else.
            TestApp.waitFor(() -> folder.getAbsoluteFile().equals(NavCompLocator.getInstance().getNavDataStoreService()
                    .getDataStoreDirectory()) ? Boolean.TRUE : null);
            assertEquals(folder.getAbsoluteFile(), NavOneHomeFactory.getInstance().getDataStoreDirectorySetInFile());
            ClassPeriod shown = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
            assertEquals(cp.getClassPeriodID(), shown.getClassPeriodID());
            ClassPeriod added = newClass("After " + unique());
            // Each class is kept as classes/<id>.properties under the store's folder; the new
            // class's file must be in the new folder and not in the old one.
            assertTrue(new File(folder, "classes/" + added.getClassPeriodID() + ".properties").isFile());
            assertFalse(new File(before, "classes/" + added.getClassPeriodID() + ".properties").exists());
        } finally {
            // Puts the store back in its first folder and reloads the roster so the other tests
            // see their data.
            NavOneHomeFactory.getInstance().setDataStoreDirectory(before);
            roster().load();
        }
    }
}
