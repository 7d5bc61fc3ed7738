/*
 * Exercises the class transfer wizards and the handheld actions end to end in the running program.
 * Before each test, beginClass builds a class of three students, makes handheld folders for the
 * first two, and begins the class on the event thread. After each test, endClass ends whatever
 * session is current and clears the debug-level property. Tests start an action with runLater
 * because it opens a modal wizard, then set the wizard's named controls on the event thread. They
 * wait for files in the handheld folders or for new class record entries, which record reads with
 * index 0 the newest.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.handheld;
import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.runLater;
import static com.ti.et.classws.ClassUi.unique;
import static com.ti.et.phoenix.app.TestApp.click;
import static com.ti.et.phoenix.app.TestApp.dialog;
import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.inShowingDialog;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorActionManager;
import com.ti.et.classws.gui.roster.RosterGuiUtils;
import com.ti.et.classws.gui.wizards.ApplicationConstants;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The running class's transfers through the Class workspace's wizards, and the Manage Handhelds
 * actions, with handheld folders the tests make: the files arrive in, leave or are deleted from
 * the folders, and the class record keeps each student's state.
 */
public class ClassTransferJobsTest {

    /**
     * Holds the documents the tests send and the files they retrieve, and is deleted after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ClassApplication classApp;
    /**
     * Suffix shared by the class name, the user names and the document names of one test.
     */
    private String run;
    private ClassPeriod cp;
    private Person ann;
    private Person bob;
    /**
     * cat is given no handheld folder, so the tests can check a student who isn't logged in.
     */
    private Person cat;

    @BeforeClass
    public static void start() throws Exception {
        classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
    }

    /** A class of ann, bob and cat, begun through Begin Class; ann's and bob's handhelds are connected. */
    @Before
    public void beginClass() throws Exception {
        run = unique();
        cp = newClass("Transfers " + run, "ann" + run, "bob" + run, "cat" + run);
        ann = cp.getStudents().get(0);
        bob = cp.getStudents().get(1);
        cat = cp.getStudents().get(2);
        // Only ann and bob get folders, which stand for their connected handhelds.
        handheld(ann);
        handheld(bob);
        Action begin = Application.getINSTANCE().getAppDelegateManager().getDelegate("nav").getActionManager()
                .getAction(NavigatorActionManager.BEGIN_END_CLASS_ACTION);
        // Begin Class acts on the selected class, so the selection and the class's record are set
        // in the same event-thread task, just before the action fires.
        TestApp.onEdt(() -> {
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
            NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().loadClassHistoryFromDB(cp,
                    true, false);
            begin.actionPerformed(null);
        });
    }

    @After
    public void endClass() throws Exception {
        // The collect test sets this property, and clearing it keeps it from reaching later tests.
        System.clearProperty(ApplicationConstants.DEBUG_LEVEL_PROPERTY);
        TestApp.onEdt(() -> {
            // If Begin Class failed there is no current session to end.
            if (ClassSession.getCurrent() != null) {
                ClassSession.getCurrent().end();
            }
        });
    }

    private static Action action(String key) {
        return classApp.getActionManager().getAction(key);
    }

    /**
     * Index 0 is the newest entry: after a send and two collects, the send is at index 2.
     */
    private static ClassQueueHistoryElement record(int index) {
        return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel().getHistoryElement(index);
    }

    /**
     * The status is looked up by the person's ID, so the entry must involve that student.
     */
    private static int status(ClassQueueHistoryElement e, Person p) {
        return e.getUserStatus(p.getID());
    }

    /**
     * Names include run, so documents from different tests never share a file.
     */
    private File document(String name, String text) throws Exception {
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void sendsChosenFilesToTheClassIntoTheFolderChosen() throws Exception {
        File quiz = document("quiz" + run + ".tns", "title=Quiz\nquestions=0\n");
        // The dialog call below waits for the wizard, which is opened by name on the event thread.
        runLater(Application.getINSTANCE().getAppDelegateManager().getDelegate("nav").getActionManager()
                .getAction(NavigatorActionManager.SEND_TO_CLASS_ACTION));
        JDialog wizard = dialog("dlgTransferWizard");
        // The wizard's first page holds the file chooser, found inside the showing dialog.
        JFileChooser chooser = inShowingDialog(JFileChooser.class);
        TestApp.onEdt(() -> {
            chooser.setCurrentDirectory(tmp.getRoot());
            chooser.setSelectedFiles(new File[] {quiz});
        });
        click(wizard, "butnWizardNext");
        // The chosen folder becomes a subfolder of each handheld folder and a prefix of the
        // record's display name.
        TestApp.onEdt(() -> find(wizard, JComboBox.class, "cmbxHandheldFolder").setSelectedItem("Unit 1"));
        click(wizard, "butnWizardNext");
        File annsCopy = new File(handheld(ann), "Unit 1/" + quiz.getName());
        // waitFor polls until the callable returns non-null, so null means the copy hasn't arrived
        // yet.
        waitFor(() -> annsCopy.isFile() ? Boolean.TRUE : null);

        assertTrue(new File(handheld(bob), "Unit 1/" + quiz.getName()).isFile());
        ClassQueueHistoryElement sent = record(0);
        assertEquals("Unit 1/" + quiz.getName(), sent.getDisplayName());
        // ann, whose copy arrived, has status 1, while cat, who has no handheld, has 0.
        assertEquals(1, status(sent, ann));
        assertEquals("not logged in", 0, status(sent, cat));
    }

    @Test
    public void collectsARecentFileRepeatedlyDeletingItOnceCollected() throws Exception {
        // Sets the debug-level property; endClass clears it after the test.
        System.setProperty(ApplicationConstants.DEBUG_LEVEL_PROPERTY, "1");
        File quiz = document("test" + run + ".tns", "title=Test\nquestions=0\n");
        TestApp.onEdt(() -> {
            try {
                // Queues a send of the document to the root folder of ann and bob, skipping the
                // wizard, so there is a sent file to collect.
                ClassSession.getCurrent().getQueueManager().addSendActionToQueue(quiz, "/", Arrays.asList(ann, bob), false);
            } catch (Exception e) {
                // The lambda can't throw a checked exception, so it is wrapped.
                throw new IllegalStateException(e);
            }
        });
        File annsCopy = new File(handheld(ann), quiz.getName());
        // Replaces ann's copy so the collected file can be told apart from the one that was sent.
        Files.write(annsCopy.toPath(), "title=Ann's answers\n".getBytes(StandardCharsets.UTF_8));

        runLater(action("action.classws.file.collectSelected"));
        JDialog wizard = dialog("dlgTransferWizard");
        TestApp.onEdt(() -> find(wizard, JList.class, "listSent").setSelectedIndex(0));
        click(wizard, "butnWizardNext");
        TestApp.onEdt(() -> {
            // The unnamed text field gets 2, and the wait below expects two collect entries.
            find(wizard, JCheckBox.class, "chkbDeleteAfterCollect").setSelected(true);
            find(wizard, JTextField.class, null).setText("2");
        });
        click(wizard, "butnWizardNext");
        // Both newest entries must have action 1 before the assertions, since each collect adds
        // one entry.
        waitFor(() -> record(0).getAction() == 1 && record(1).getAction() == 1 ? Boolean.TRUE : null);

        // index 1 is the older of the two collects, the one that found ann's file.
        ClassQueueHistoryElement first = record(1);
        assertEquals(1, status(first, ann));
        assertEquals(1, status(first, bob));
        // Copies ann's collected file to a new temporary path, and its text must be her answers.
        assertTrue(new String(Files.readAllBytes(first.retrieveParticipantFile(ann, tmp.newFile().getPath()).toPath()),
                StandardCharsets.UTF_8).contains("Ann's answers"));
        assertFalse("deleted once collected", annsCopy.exists());
        // The first collect deleted the file, so the second gets -1 for ann.
        assertEquals("the second collect finds the file gone", -1, status(record(0), ann));
        assertEquals("the send is the collect's primary document", record(2), first.getClassEventContainingPrimaryResorce());
    }

    @Test
    public void deletesTheFilesChosenOnTheHandhelds() throws Exception {
        // Each of the two handhelds gets an empty file in Unit 2 to delete and one at the top
        // level to keep.
        for (Person p : Arrays.asList(ann, bob)) {
            new File(handheld(p), "Unit 2").mkdirs();
            Files.write(new File(handheld(p), "Unit 2/old.tns").toPath(), new byte[0]);
            Files.write(new File(handheld(p), "keep.tns").toPath(), new byte[0]);
        }

        runLater(action("action.classws.tools.deleteFromClass"));
        JDialog wizard = dialog("dlgTransferWizard");
        // Browsing fills the tree with the files on the handhelds before the choice below.
        click(wizard, "butnBrowseFiles");
        TestApp.onEdt(() -> {
            JTree tree = find(wizard, JTree.class, "treeHandheldFiles");
            // Selects the visible row whose last path part is old.tns; each setSelectionRow
            // replaces the previous selection.
            for (int row = 0; row < tree.getRowCount(); row++) {
                if ("old.tns".equals(tree.getPathForRow(row).getLastPathComponent().toString())) {
                    tree.setSelectionRow(row);
                }
            }
        });
        click(wizard, "butnWizardNext");
        click(wizard, "butnWizardNext");
        // A delete adds an entry with action 2.
        waitFor(() -> record(0).getAction() == 2 ? Boolean.TRUE : null);

        assertFalse(new File(handheld(ann), "Unit 2/old.tns").exists());
        assertFalse(new File(handheld(bob), "Unit 2/old.tns").exists());
        // Only the chosen file goes; keep.tns stays.
        assertTrue(new File(handheld(ann), "keep.tns").exists());
        assertEquals("Unit 2/old.tns", record(0).getDisplayName());
        assertEquals(1, status(record(0), bob));
    }

    @Test
    public void entersAndExitsPressToTestOnTheLoggedInHandheldsAndTheRosterShowsIt() throws Exception {
        // Both actions come from the application's own action manager, not the Class workspace's.
        Action enter = Application.getINSTANCE().getActionManager().getAction("action.enterPressToTest");
        Action exit = Application.getINSTANCE().getActionManager().getAction("action.exitPressToTest");
        // Entering the mode writes this properties file into each connected student's handheld
        // folder.
        File annsProperties = new File(handheld(ann), CommProxyMux.PROPERTIES_FILE);
        File bobsProperties = new File(handheld(bob), CommProxyMux.PROPERTIES_FILE);
        assertTrue(enter.isEnabled());

        runLater(enter);
        JOptionPane confirm = inShowingDialog(JOptionPane.class);
        // Setting the value answers Yes in the confirmation that enter shows.
        TestApp.onEdt(() -> confirm.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
        waitFor(() -> annsProperties.isFile() && bobsProperties.isFile() ? Boolean.TRUE : null);

        Properties p = new Properties();
        try (InputStream in = new FileInputStream(annsProperties)) {
            p.load(in);
        }
        // The default of "0" makes a missing ptt.id fail as well as a zero one.
        assertNotEquals("0", p.getProperty("ptt.id", "0"));
        assertEquals("false", p.getProperty("ptt.manual"));
        // The roster's tooltip for each student shows that Manage Handhelds put the device in the
        // mode.
        assertEquals(RosterGuiUtils.DEVICE_IN_PTT_BY_MHH, RosterGuiUtils.shouldDisplayToolTip(ann));
        assertEquals(RosterGuiUtils.DEVICE_IN_PTT_BY_MHH, RosterGuiUtils.shouldDisplayToolTip(bob));
        assertFalse(RosterGuiUtils.shouldWarningStudentIcon(ann));

        // Run and awaited on the event thread, so the tooltip check right after sees the exit.
        TestApp.onEdt(() -> exit.actionPerformed(null));
        assertEquals(RosterGuiUtils.NO_TOOLTIP, RosterGuiUtils.shouldDisplayToolTip(ann));
    }
}
