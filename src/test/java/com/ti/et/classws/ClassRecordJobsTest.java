/*
 * Drives the running classroom application through its own actions and dialogs to test the class
 * record's jobs: send missing, collect missing, removing a record during class, and the data
 * viewer. The application starts once for the whole class and is switched to the classroom
 * perspective. Each test then makes a new period with three students and selects it. runOn and
 * openViewer work the interface as a user would, on or through the event thread. sentByStudents
 * and submit write events and submissions straight into the data store, so the viewer tests need
 * no running class. After each test any current session is ended.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.clickLater;
import static com.ti.et.classws.ClassUi.handheld;
import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.runLater;
import static com.ti.et.classws.ClassUi.unique;
import static com.ti.et.phoenix.app.TestApp.click;
import static com.ti.et.phoenix.app.TestApp.edt;
import static com.ti.et.phoenix.app.TestApp.inShowingDialog;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.actions.controller.ClassRecordLocator;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.dialogs.ClassEventDataViewer;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.phoenix.app.TestApp;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The class record's jobs in the running program, with handhelds the test makes: send missing,
 * collect missing, removing a record while the class runs, and the data viewer's export.
 */
public class ClassRecordJobsTest {

    /**
     * Holds the quiz, submitted contents, retrieved files and export folder; JUnit removes it
     * after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Shared by all tests, since the application is started once in start.
     */
    private static ClassApplication classApp;
    /**
     * Name suffix so each test's period, students and handheld folders are new.
     */
    private final String run = unique();
    private ClassPeriod cp;
    private Person ann;
    private Person bob;
    private Person cat;
    private File quiz;

    @BeforeClass
    public static void start() throws Exception {
        classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
        TestApp.onEdt(() -> classApp.getMainFrame().getPerspectiveManager().switchPerspective("classroom"));
    }

    @Before
    public void classShown() throws Exception {
        cp = newClass("Record" + run, "ann" + run, "bob" + run, "cat" + run);
        ann = cp.getStudents().get(0);
        bob = cp.getStudents().get(1);
        cat = cp.getStudents().get(2);
        // Selecting the period is what the class record panel and its actions act on.
        TestApp.onEdt(() -> NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp)));
        quiz = tmp.newFile("quiz" + run + ".tns");
        Files.write(quiz.toPath(), "title=Quiz\nquestions=0\n".getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void endClass() throws Exception {
        TestApp.onEdt(() -> {
            if (ClassSession.getCurrent() != null) {
                ClassSession.getCurrent().end();
            }
        });
    }

    /**
     * ClassSession.begin runs on the event thread and the new session is handed back.
     */
    private ClassSession begin() throws Exception {
        return edt(() -> ClassSession.begin(cp));
    }

    private static ClassQueueHistoryModel record() {
        return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
    }

    /** Selects the element's row in the class record and runs the action as the menu would. */
    private static void runOn(ClassQueueHistoryElement element, String actionKey) throws Exception {
        TestApp.onEdt(() -> {
            // The element's position in the history model is used as the table row, so the table
            // is expected to list the history in the same order.
            int row = record().getQueueHistory().indexOf(element);
            ClassRecordLocator.getClassHistoryPanel().getClassQueueHistoryTable().setRowSelectionInterval(row, row);
            ClassBaseAbstractAction action = (ClassBaseAbstractAction) classApp.getActionManager().getAction(actionKey);
            // The enable state is refreshed for the new selection first. Without it, isEnabled
            // could reflect the earlier selection.
            action.updateEnableState();
            // actionPerformed would run even on a disabled action, so this assertion fails the
            // test where the menu item would be greyed out.
            assertTrue(actionKey, action.isEnabled());
            action.actionPerformed(null);
        });
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void sendMissingReachesOnlyTheStudentsNotDone() throws Exception {
        File annsCopy = new File(handheld(ann), quiz.getName());
        File bobsCopy = new File(handheld(bob), quiz.getName());
        ClassSession session = begin();
        // Only ann is sent the quiz, with bob's folder already in place and cat's missing. Ann's
        // copy is then overwritten to stand for her own work.
        ClassQueueHistoryElement sent = edt(() -> session.getQueueManager().addSendActionToQueue(quiz, "/",
                Arrays.asList(ann), false));
        Files.write(annsCopy.toPath(), "title=Ann's work\n".getBytes(StandardCharsets.UTF_8));

        runOn(sent, ClassActionManager.SEND_MISSING_ACTION);

        assertTrue(text(bobsCopy).contains("title=Quiz"));
        assertEquals("a student done keeps her work", "title=Ann's work\n", text(annsCopy));
        assertEquals(1, sent.getUserStatus(bob.getID()));
        // Cat has no handheld folder yet, so send missing leaves her at status 0.
        assertEquals("not logged in", 0, sent.getUserStatus(cat.getID()));
        File catsCopy = new File(handheld(cat), quiz.getName()); // cat's handheld connects
        // The condition returns null to keep waiting and a value to stop. Both the delivered file
        // and status 1 are waited for once cat's folder appears.
        waitFor(() -> catsCopy.isFile() ? Boolean.TRUE : null);
        waitFor(() -> sent.getUserStatus(cat.getID()) == 1 ? Boolean.TRUE : null);
    }

    @Test
    public void collectMissingCollectsFromTheStudentsWhoHadNotSentIntoTheSameRecord() throws Exception {
        Files.write(new File(handheld(ann), quiz.getName()).toPath(), "title=Ann\n".getBytes(StandardCharsets.UTF_8));
        handheld(bob);
        begin();
        // Collects the quiz from ann and bob. Only ann's handheld has it, so the new record, entry
        // 0, shows -1 for bob.
        TestApp.onEdt(() -> NavOneHomeFactory.getInstance().getNavActionsFacade().collectFiles(
                new DeviceFileSelection[] {new DeviceFileSelection("/", quiz.getName())}, new Person[] {ann, bob},
                false, false));
        ClassQueueHistoryElement collected = record().getHistoryElement(0);
        assertEquals("bob's handheld lacks it", -1, collected.getUserStatus(bob.getID()));
        // Bob's file now exists, so collect missing has something to fetch from him.
        Files.write(new File(handheld(bob), quiz.getName()).toPath(), "title=Bob\n".getBytes(StandardCharsets.UTF_8));

        runOn(collected, ClassActionManager.COLLECT_MISSING_ACTION);

        assertEquals(1, collected.getUserStatus(bob.getID()));
        assertTrue(text(collected.retrieveParticipantFile(bob, tmp.newFile().getPath())).contains("title=Bob"));
        // Counts ann's entries that are not marked deleted. Exactly one means collect missing did
        // not fetch her file a second time.
        long annsFiles = collected.getEventUsers().stream()
                .filter(eu -> eu.getUserID() == ann.getUserID() && eu.getDeleted() == null).count();
        assertEquals("ann's file is not collected again", 1, annsFiles);
    }

    @Test
    public void removingARecordWhileTheClassRunsGivesUpWhatItStillWaitsFor() throws Exception {
        handheld(ann);
        ClassSession session = begin();
        // A send to ann and bob with the true flag. Bob has no handheld folder, so the element
        // stays active while it waits for him.
        ClassQueueHistoryElement sent = edt(() -> session.getQueueManager().addSendActionToQueue(quiz, "/",
                Arrays.asList(ann, bob), true));
        assertEquals("waits for bob", ClassQueueHistoryElement.STATE_ACTIVE, sent.getState());
        TestApp.onEdt(() -> {
            int row = record().getQueueHistory().indexOf(sent);
            ClassRecordLocator.getClassHistoryPanel().getClassQueueHistoryTable().setRowSelectionInterval(row, row);
        });

        // runLater is used because the action asks a question in a JOptionPane; running it here
        // would block until the dialog is answered.
        runLater(classApp.getActionManager().getAction(ClassActionManager.REMOVE_FROM_CLASS_RECORD_ACTION));
        JOptionPane question = inShowingDialog(JOptionPane.class);
        // Picks the first option of the question, which the test expects to confirm the removal.
        TestApp.onEdt(() -> question.setValue(question.getOptions()[0]));
        waitFor(() -> record().getQueueHistory().contains(sent) ? null : Boolean.TRUE);

        // Checks that no class event with the removed record's ID remains in the data store.
        for (ClassEvent e : NavCompLocator.getInstance().getNavDataStoreService().getClassEventsByClassPeriod(cp)) {
            assertFalse(e.getClassEventID() == sent.getClassEventID());
        }
        File bobsHandheld = handheld(bob);
        // Waits until bob is logged in after his folder appears. His handheld must then not
        // receive the quiz, since the send was given up.
        waitFor(() -> session.findUserSession(bob.getUserInfo()) == null ? null : Boolean.TRUE);
        assertFalse("the forced send was given up", new File(bobsHandheld, quiz.getName()).exists());
    }

    @Test
    public void theDataViewerExportsTheSubmissionsSelectedToAFolder() throws Exception {
        INavDataStoreService store = NavCompLocator.getInstance().getNavDataStoreService();
        ClassEvent e = sentByStudents(store);
        submit(store, e, ann, "work.tns", "title=Ann 1\n");
        submit(store, e, ann, "more.tns", "title=Ann 2\n");
        submit(store, e, bob, "work.tns", "title=Bob\n");
        File folder = tmp.newFolder("export");

        JDialog viewer = openViewer(ClassQueueHistoryElement.fromClassEvent(e, store));
        click(viewer, "selectAllButton");
        // The export button opens a file chooser, so it is clicked later and the chooser is
        // fetched once it shows.
        clickLater(viewer, "exportButton");
        JFileChooser chooser = inShowingDialog(JFileChooser.class);
        TestApp.onEdt(() -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
        });
        // Three files are expected: two from ann and one from bob.
        waitFor(() -> folder.list().length == 3 ? Boolean.TRUE : null);
        click(viewer, "closeButton");

        // Exported files are named last name, underscore, first name, underscore, file name; ann's
        // "work.tns" becomes "<last>_<first>_work.tns". Her two files have different names, so
        // neither overwrites the other.
        String anns = ann.getLastName() + "_" + ann.getFirstName() + "_";
        assertEquals("title=Ann 1\n", text(new File(folder, anns + "work.tns")));
        assertEquals("title=Ann 2\n", text(new File(folder, anns + "more.tns")));
        assertEquals("title=Bob\n", text(new File(folder, bob.getLastName() + "_" + bob.getFirstName() + "_work.tns")));
    }

    @Test
    public void theDataViewerListsAndDrawsFilesOfOtherTypes() throws Exception {
        INavDataStoreService store = NavCompLocator.getInstance().getNavDataStoreService();
        ClassEvent e = sentByStudents(store);
        submit(store, e, ann, "notes.txt", "my notes\n");
        submit(store, e, bob, "work.tns", "title=Bob\n");
        submit(store, e, cat, "readme", "no extension\n");

        JDialog viewer = openViewer(ClassQueueHistoryElement.fromClassEvent(e, store));
        JTable table = TestApp.find(viewer, JTable.class, null);
        // Painting the table into an image runs every row's renderer on the event thread, so a
        // file with a .txt extension or none at all must not break drawing.
        TestApp.onEdt(() -> table.paint(new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics()));
        click(viewer, "closeButton");
        assertEquals(3, table.getRowCount());
    }

    @Test
    public void theDataViewerListsADocumentSentWhileItIsOpen() throws Exception {
        begin();
        sendToTeacher(ann, "essay.tns");
        // The waitFor value is the record itself: null while entry 0 is missing or has another
        // action, else entry 0.
        ClassQueueHistoryElement sent = waitFor(() -> record().getQueueHistory().isEmpty()
                || record().getQueueHistory().get(0).getAction() != 12 ? null : record().getQueueHistory().get(0));
        JDialog viewer = openViewer(sent);
        JTable table = TestApp.find(viewer, JTable.class, null);
        // Sent after the viewer opened, so the table reaching 2 rows shows the viewer picks up new
        // submissions while open.
        sendToTeacher(bob, "late.tns");
        waitFor(() -> table.getRowCount() == 2 ? Boolean.TRUE : null);
        click(viewer, "closeButton");
    }

    private static void sendToTeacher(Person p, String name) throws Exception {
        // Writes into the outgoing folder of the person's handheld, where the running session
        // picks files up.
        File folder = new File(handheld(p), CommProxyMux.SEND_TO_TEACHER_FOLDER);
        folder.mkdirs();
        Files.write(new File(folder, name).toPath(), "title=Sent\nquestions=0\n".getBytes(StandardCharsets.UTF_8));
    }

    private ClassEvent sentByStudents(INavDataStoreService store) throws Exception {
        ClassEvent e = new ClassEvent();
        e.setAction(12);
        e.setName("Sent by students");
        e.setClassPeriodID(cp.getClassPeriodID());
        // The event needs a class session ID from the store. The event is saved before submit
        // runs, because submit reads its ID.
        e.setClassSessionID(store.createClassSession(cp.getClassPeriodID()));
        store.saveClassEvent(e);
        return e;
    }

    private static JDialog openViewer(ClassQueueHistoryElement element) throws Exception {
        // The viewer is built and shown later on the event thread, leaving this thread free to
        // wait. It is then found by scanning the open windows for a showing ClassEventDataViewer.
        SwingUtilities.invokeLater(() -> new ClassEventDataViewer(classApp.getMainFrame(), element).setVisible(true));
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ClassEventDataViewer && w.isShowing()) {
                    return (JDialog) w;
                }
            }
            return null;
        });
    }

    private void submit(INavDataStoreService store, ClassEvent e, Person p, String name, String content) throws Exception {
        File f = tmp.newFile();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        EventUser eu = new EventUser();
        eu.setClassEventID(e.getClassEventID());
        eu.setUserID(p.getUserID());
        // The content is first stored as a resource under the given name. The event user then
        // links that resource and the person to the event.
        eu.setSubmittedResourceID(store.addResource(f, name).getResourceID());
        eu.setSubmittedResourceName(name);
        eu.setUpdated(new Date());
        store.saveEventUser(eu);
    }
}
