/*
 * Tests that beginning a class period logs in its students whose handheld folders exist, and that
 * the running class's send queue and the students' own sends behave as expected. Setup builds a
 * fresh period with three students, a fourth student in another period and folders for some of
 * them. It also writes a small quiz file. The static current session is shared state, so each test
 * ends it on the event thread afterwards. Every call into the session runs through edt, and
 * waitFor polls on that thread too.
 */
package com.ti.eps.nav.host.session;

import static com.ti.et.phoenix.app.TestApp.edt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.education.commproxy.CommProxyMux;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Beginning a class with the stand-in handhelds (folders under handhelds/), and the transfers of
 * the running class.
 */
public class ClassSessionTest {

    /**
     * Suffix that keeps each run's names, periods and handheld folders apart from earlier runs.
     * The value stays below 100000000, so in base 36 it has at most 6 characters (36^5 =
     * 60,466,176).
     */
    private final String run = Long.toString(System.nanoTime() % 100000000L, 36);
    private ClassPeriod period;
    private Student ann;
    private Student bob;
    private Student cat;
    private Student dan;
    private File quiz;

    @Before
    public void classWithHandhelds() throws Exception {
        // The data store directory is made before any roster change.
        NavOneHomeFactory.getInstance().getDataStoreDirectorySetInFile().mkdirs();
        period = roster().addClassPeriod(new ClassPeriodName("Session " + run));
        ann = student(period, "ann" + run);
        bob = student(period, "bob" + run);
        cat = student(period, "cat" + run);
        // Dan has a handheld folder but belongs to a different period, so he checks that only the
        // period's own students are logged in.
        dan = student(roster().addClassPeriod(new ClassPeriodName("Other " + run)), "dan" + run);
        handheld("ann" + run);
        // The folder name is in upper case while bob's user name is in lower case, for the
        // case-insensitive match test.
        handheld("BOB" + run);
        handheld("dan" + run);
        // The shared history model is loaded for this period before the session begins; the last
        // test reads its entries.
        NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().loadClassHistoryFromDB(period, true, false);
        quiz = File.createTempFile("quiz", ".tns");
        Files.write(quiz.toPath(), "title=Quiz\nquestions=0\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void endClass() throws Exception {
        edt(() -> {
            // Ending the session here means the next test's begin never meets a class still
            // running.
            if (ClassSession.getCurrent() != null) {
                ClassSession.getCurrent().end();
            }
            return null;
        });
    }

    private static Roster roster() {
        return NavCompLocator.getInstance().getHostModelManager().getRoster();
    }

    private static Student student(ClassPeriod cp, String userName) throws Exception {
        Student s = new Student(0, new PersonName("First", userName, null), new UserInfo(userName, "pw"), null);
        roster().addStudent(cp, s);
        return s;
    }

    private static File handheld(String name) {
        File folder = new File(CommProxyMux.getHandheldsFolder(), name);
        folder.mkdirs();
        return folder;
    }

    private static ClassSession begin(ClassPeriod cp) throws Exception {
        return edt(() -> ClassSession.begin(cp));
    }

    private static boolean loggedIn(ClassSession session, Person p) {
        return session.findUserSession(p.getUserInfo()) != null;
    }

    /**
     * Waits for the class's look at the handhelds, made every second; the condition is read on the
     * event thread, so it never sees a look half done.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 50 tries 100 ms apart, about 5 seconds. On timeout it returns quietly, so each
        // caller asserts afterwards.
        for (int i = 0; i < 50 && !edt(condition); i++) {
            Thread.sleep(100);
        }
    }

    private static int status(ClassQueueHistoryElement e, Person p) {
        return e.getUserStatus(p.getID());
    }

    @Test
    public void beginningAClassLogsInItsStudentsWhoseHandheldsAreConnected() throws Exception {
        ClassSession session = begin(period);

        assertEquals(period, ClassSession.getCurrent().getPeriod());
        assertTrue(loggedIn(session, ann));
        assertTrue("the folder's name is matched ignoring case", loggedIn(session, bob));
        // Cat gets no folder until later in this test.
        assertFalse("no handheld", loggedIn(session, cat));
        assertFalse("not a student of the class", loggedIn(session, dan));
        assertEquals(ann.getUserInfo().getUserName(),
                session.findUserSessionByDeviceID(session.findUserSession(ann.getUserInfo()).getNodeID()).getUserName());

        // Creating the folder after begin stands for a handheld connecting mid-class.
        handheld("cat" + run);
        waitFor(() -> loggedIn(session, cat));
        assertTrue("a handheld that connects logs its student in", loggedIn(session, cat));
    }

    @Test
    public void aSendIntoAFolderInsideAFolderIsRefused() throws Exception {
        ClassSession session = begin(period);

        // The target folder is two levels deep; the test expects status -3 for ann and no folder A
        // on her handheld.
        ClassQueueHistoryElement deep = edt(() -> session.getQueueManager().addSendActionToQueue(quiz, "/A/B/",
                Arrays.<Person>asList(ann), true));

        assertEquals(-3, status(deep, ann));
        assertFalse(new File(handheld("ann" + run), "A").exists());
    }

    @Test
    public void aPausedClassQueuesATransferUntilItResumes() throws Exception {
        ClassSession session = begin(period);
        edt(() -> {
            session.pause();
            return null;
        });
        // Sent while paused: the copy must not exist yet, ann's status stays 0 and the element
        // stays active.
        ClassQueueHistoryElement sent = edt(() -> session.getQueueManager().addSendActionToQueue(quiz,
                "/", Arrays.<Person>asList(ann), false));
        File annsCopy = new File(handheld("ann" + run), quiz.getName());

        assertFalse(annsCopy.exists());
        assertEquals(0, status(sent, ann));
        assertEquals(ClassQueueHistoryElement.STATE_ACTIVE, sent.getState());

        edt(() -> {
            session.resume();
            return null;
        });
        // Checked straight after resume with no waiting, so the queued copy has to be made during
        // resume itself.
        assertTrue(annsCopy.isFile());
        assertEquals(1, status(sent, ann));
        assertEquals(ClassQueueHistoryElement.STATE_FINISHED, sent.getState());
    }

    @Test
    public void aDocumentAStudentSendsUnpromptedJoinsTheSessionsRecordOfThem() throws Exception {
        begin(period);
        // The student's outgoing folder inside ann's handheld folder; a file put there is picked
        // up by the session's polling.
        File sent = new File(handheld("ann" + run), CommProxyMux.SEND_TO_TEACHER_FOLDER);
        sent.mkdirs();
        Files.write(new File(sent, "essay.tns").toPath(), "title=Essay\nquestions=0\n".getBytes(StandardCharsets.UTF_8));
        ClassQueueHistoryModel history = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
        // Waits until entry 0 of the history has action 12. The file name recorded for ann and the
        // file's removal from the folder are then checked.
        waitFor(() -> !history.getQueueHistory().isEmpty() && history.getQueueHistory().get(0).getAction() == 12);
        ClassQueueHistoryElement record = history.getQueueHistory().get(0);
        assertEquals(12, record.getAction());
        assertEquals("essay.tns", record.getParticipantFileName(ann));
        assertFalse("taken off the handheld", new File(sent, "essay.tns").exists());
    }
}
