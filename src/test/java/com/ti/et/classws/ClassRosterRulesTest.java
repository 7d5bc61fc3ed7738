/*
 * Checks three roster rules against the running program, which TestApp starts once for the class.
 * Class-name validity is tested through ClassPeriodName's static checks, CSV import through
 * ProfilesImporter, and user-name uniqueness through the navigation actions facade. Each test
 * makes its class and user names distinct with ClassUi.unique, so runs that share one roster do
 * not collide. After acting, a test looks its classes up again by name with ClassUi.classNamed.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.classNamed;
import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.integration.NavActionsFacade;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.classroom.ProfilesImporter;
import com.ti.et.phoenix.app.TestApp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The roster's rules the Class workspace's jobs rest on: which names a class may have, which rows
 * of a CSV file become classes and students, and that no two users share a user name.
 */
public class ClassRosterRulesTest {

    /**
     * Gives each test a fresh folder for the CSV files it writes, and JUnit deletes it after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // The roster and the facade are reached through the application's running components, so
        // it must be started before any test.
        TestApp.start();
    }

    @Test
    public void aClassNameHasOneTo32CharactersNoneAFolderNameCantHoldAndNoDot() {
        assertTrue(ClassPeriodName.isValidClassPeriodName("Algebra 1"));
        // The 32-character name passes and the 33-character one after it fails, so the length
        // limit includes 32.
        assertTrue(ClassPeriodName.isValidClassPeriodName("12345678901234567890123456789012"));
        assertFalse(ClassPeriodName.isValidClassPeriodName("123456789012345678901234567890123"));
        // A name of only spaces fails, as do names holding a slash or a question mark.
        assertFalse(ClassPeriodName.isValidClassPeriodName("  "));
        assertFalse(ClassPeriodName.isValidClassPeriodName("A/B"));
        assertFalse(ClassPeriodName.isValidClassPeriodName("A?"));
        // The dot rule is its own check, containsDot; the import test expects a row whose class
        // holds a dot to be refused.
        assertTrue(ClassPeriodName.containsDot("Alg.1"));
        assertFalse(ClassPeriodName.containsDot("Alg 1"));
    }

    @Test
    public void aCsvFileMakesItsGoodRowsAndLogsTheBadOnes() throws Exception {
        // The unique suffix makes each run import into a class that doesn't exist yet.
        String c = "Rule" + unique();
        File csv = tmp.newFile("rows.csv");
        // Row 1 is the header, with an empty second column. Row 2 quotes the class and a first
        // name holding a comma and an apostrophe. Row 3 is blank, row 4 lacks a last name, row 5's
        // user name has a space, row 6's class holds a dot, and row 7 reuses row 2's user name.
        Files.write(csv.toPath(), Arrays.asList("Class,,First,Last,User", "\"" + c + "\",x,\"O'Neil, Jr\",Sam,sam_" + c,
                "", c + ",x,Tom,,tom_" + c, c + ",x,Una,Ray,bad user", c + ".1,x,Vic,Ode,vic_" + c,
                c + ",x,Wes,Hale,sam_" + c));
        ProfilesImporter importer = new ProfilesImporter(csv);
        // The file yields records; the empty file at the end is expected to report false here.
        assertTrue(importer.isvalidRecordList());
        // The unnamed column appears as an empty string, in file order.
        assertEquals(Arrays.asList("Class", "", "First", "Last", "User"), importer.getHeaders());
        // With the empty header dropped from the returned list, mapping indexes 0 to 3 mean Class,
        // First, Last and User, and -1 leaves section, student ID and password unmapped.
        importer.getHeaders().remove("");
        // class, section, first, last, user, student ID, password, counted among the named columns
        importer.importProfiles(new Vector<Integer>(Arrays.asList(0, -1, 1, 2, 3, -1, -1)));

        ClassPeriod cp = classNamed(c);
        // Only row 2 becomes a student; the rows for tom, the spaced user name and the repeated
        // sam user name are refused.
        assertEquals(1, cp.getStudents().size());
        // The quoted field keeps its comma and apostrophe instead of being split at the comma.
        assertEquals("O'Neil, Jr", cp.getStudents().get(0).getFirstName());
        assertNull(classNamed(c + ".1"));
        // Row numbers count the header and the blank line, so the dotted class is Row 6; class
        // errors go to their own log.
        assertTrue(importer.getClassErrorLog().contains("Row 6"));
        String students = importer.getStudentErrorLog();
        // The log itself is the failure message, so a failing run shows what the log held.
        assertTrue(students, students.contains("Row 4") && students.contains("Row 5") && students.contains("Row 7"));
        assertFalse(students.contains("Row 2"));
        // The complete log takes in the whole student log.
        assertTrue(importer.getCompleteErrorLog().contains(students));

        assertFalse(new ProfilesImporter(tmp.newFile("empty.csv")).isvalidRecordList());
    }

    @Test
    public void aUserNameBelongsToOneUserAcrossClassesNamingAHiddenClass() throws Exception {
        String c = "Dup" + unique();
        newClass(c + "A", "one_" + c);
        // This class is hidden next; its student keeps the user name two_ plus the suffix.
        ClassPeriod hidden = newClass(c + "H", "two_" + c);
        NavActionsFacade facade = NavOneHomeFactory.getInstance().getNavActionsFacade();
        // With false, removeClass is expected to hide the class rather than delete it, as the
        // hidden class name caught below shows.
        facade.removeClass(hidden, null, false);
        newClass(c + "B");
        try {
            // ONE_ differs from one_ only in case, yet the add must be refused, so user names are
            // compared without case.
            facade.addStudent(Collections.singletonList(c + "B"), student("ONE_" + c));
            fail("a user name another student has");
        } catch (DuplicateUserNameException e) {
            // The clash is with a student of a visible class, so no hidden class is named.
            assertNull(e.getHiddenClassPeriodName());
        }
        try {
            facade.addStudent(Collections.singletonList(c + "B"), student("two_" + c));
            fail("a user name a student of a hidden class has");
        } catch (DuplicateUserNameException e) {
            // The clash is with the hidden class's student, and the exception carries that class's
            // name.
            assertEquals(c + "H", e.getHiddenClassPeriodName());
        }
        // Neither refused add left a student in the class.
        assertTrue(classNamed(c + "B").getStudents().isEmpty());
    }

    private static Student student(String userName) {
        // Only the user name is set; the other values are 0 or null, as in ClassUi.newClass's
        // students apart from the password.
        return new Student(0, new PersonName("New", "Student", null), new UserInfo(userName, null), null);
    }
}
