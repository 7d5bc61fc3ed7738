/*
 * Runs the class workspace's screen capture and Live Presenter actions in the running program.
 * beginClass creates a class whose user names carry a unique suffix. For each of the first
 * students given a screen size, it writes that width and height into a properties file in the
 * student's handheld folder, and then it begins the session. run selects one student and invokes
 * an action as its menu item would. The tests wait with TestApp.waitFor on lambdas that return
 * null until the session, capture, tile, window or file appears. After each test any running class
 * is ended, so the next test can begin its own.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.unique;
import static com.ti.et.phoenix.app.TestApp.dialog;
import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.alerts.ScreenCaptureAlert;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.phoenix.screenCapture.ScreenShotWindow;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Screen capture and the Live Presenter in the running program, with stand-in handhelds (folders
 * under handhelds/) logged in to a running class.
 */
public class ClassCaptureJobsTest {

    /**
     * The classroom delegate, fetched once after the program starts and used by every test.
     */
    private static ClassApplication classApp;

    @BeforeClass
    public static void start() throws Exception {
        classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
    }

    @After
    public void endClass() throws Exception {
        TestApp.onEdt(() -> {
            // A test can fail before its class begins, so the session is ended only when one
            // exists.
            if (ClassSession.getCurrent() != null) {
                ClassSession.getCurrent().end();
            }
        });
    }

    /** @return a running class of students with those user names; those with a screen size have a handheld */
    private static ClassPeriod beginClass(String[] userNames, String... screens) throws Exception {
        ClassPeriod cp = newClass("Capture" + unique(), userNames);
        // Only the first screens.length students get a handheld; a size such as 200x150 is split
        // at the x into a width of 200 and a height of 150.
        for (int i = 0; i < screens.length; i++) {
            File folder = new File(CommProxyMux.getHandheldsFolder(), userNames[i]);
            folder.mkdirs();
            Properties p = new Properties();
            p.setProperty("screen.width", screens[i].split("x")[0]);
            p.setProperty("screen.height", screens[i].split("x")[1]);
            try (OutputStream out = new FileOutputStream(new File(folder, CommProxyMux.PROPERTIES_FILE))) {
                p.store(out, null);
            }
        }
        // The class begins on the event thread; a checked exception is turned into an
        // AssertionError so that it can leave the lambda and fail the test.
        TestApp.onEdt(() -> {
            try {
                ClassSession.begin(cp);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        return cp;
    }

    /** Selects the student and runs the workspace's action, as its menu item does. */
    private static void run(ClassPeriod cp, Student student, String key) throws Exception {
        TestApp.onEdt(() -> {
            // The action works on the current selection, so the student is first selected in this
            // class.
            NavCompLocator.getInstance().getAppSelectionManager()
                    .setSelection(new PersonSelection(new Person[] {student}, cp));
            ClassBaseAbstractAction action = (ClassBaseAbstractAction) classApp.getActionManager().getAction(key);
            // The enable state is computed again and asserted, so a disabled action fails here
            // instead of silently doing nothing.
            action.updateEnableState();
            assertTrue(action.isEnabled());
            action.actionPerformed(new ActionEvent(student, ActionEvent.ACTION_PERFORMED, key));
        });
    }

    @Test
    public void capturingAHandheldOrTheClassShowsTheStudentsScreensAtTheirSize() throws Exception {
        String ann = "ann" + unique();
        ClassPeriod cp = beginClass(new String[] {ann, "bob" + unique()}, "200x150", "320x240");
        Student student = cp.getStudents().get(0);
        // Waits until the class session has a session for the student's user, that is, until the
        // handheld has logged in.
        waitFor(() -> ClassSession.getCurrent().findUserSession(student.getUserInfo()));
        // The number of earlier captures is the index at which the new capture will appear.
        int before = ScreenShotWindow.getInstance().getScreenCaptures().size();

        run(cp, student, ClassActionManager.CAPTURE_SELECT_HANDHELD_ACTION);
        BufferedImage screen = waitFor(() -> ScreenShotWindow.getInstance().getScreenCaptures().size() > before
                ? ScreenShotWindow.getInstance().getScreenCaptures().get(before) : null);
        // The capture has the 200 by 150 size written into this student's handheld properties.
        assertEquals(200, screen.getWidth());
        assertEquals(150, screen.getHeight());
        waitFor(() -> shown(ScreenShotWindow.WINDOW_NAME));

        Action captureClass = classApp.getActionManager().getAction(ClassActionManager.CAPTURE_CLASS_ACTION);
        // Capturing the class shows a tile for each student in the Live Presenter's screen capture
        // frame; the tile is found by the student's display name.
        TestApp.onEdt(() -> captureClass.actionPerformed(null));
        ScreenCaptureFrame frame = LivePresenterApplication.getInstance().getScreenCaptureFrame();
        JPanel tile = waitFor(() -> find(frame, JPanel.class, student.getDisplayName()));
        assertNotNull(tile);
        // Class captures are also saved under the documents stacks folder, in a folder named after
        // the class, as Screen Captures, then the first subfolder listed, then the user name with
        // .png.
        File captures = new File(new File(PlatformManagement.getApplicationDocumentsStacksFolder(), cp.getNameString()),
                "Screen Captures");
        waitFor(() -> captures.isDirectory() && new File(captures.listFiles()[0], ann + ".png").isFile() ? Boolean.TRUE : null);
    }

    @Test
    public void aCaptureOfAStudentWithNoHandheldShowsTheAlert() throws Exception {
        // No screen size is given, so the only student has no handheld folder.
        ClassPeriod cp = beginClass(new String[] {"cat" + unique()});
        int before = ScreenShotWindow.getInstance().getScreenCaptures().size();

        run(cp, cp.getStudents().get(0), ClassActionManager.CAPTURE_SELECT_HANDHELD_ACTION);
        // The alert dialog appears and no capture is added; the dialog is disposed on the event
        // thread so that it does not stay open.
        JDialog alert = dialog(ScreenCaptureAlert.CAPTURE_SCREEN_ALERT_NAME);
        assertEquals(before, ScreenShotWindow.getInstance().getScreenCaptures().size());
        TestApp.onEdt(() -> alert.dispose());
    }

    @Test
    public void theLivePresenterPresentsTheSelectedStudentsHandheldUntilStopped() throws Exception {
        String dan = "dan" + unique();
        ClassPeriod cp = beginClass(new String[] {dan}, "320x240");
        Student student = cp.getStudents().get(0);
        waitFor(() -> ClassSession.getCurrent().findUserSession(student.getUserInfo()));
        LivePresenterApplication presenter = LivePresenterApplication.getInstance();

        run(cp, student, ClassActionManager.LIVE_PRESENTER_ACTION);
        Action action = classApp.getActionManager().getAction(ClassActionManager.LIVE_PRESENTER_ACTION);
        // Presenting shows the capture frame and disables the action; stopping the presentation
        // from the frame stops the presenter, hides the frame and enables the action again.
        TestApp.onEdt(() -> {
            assertTrue(presenter.isRunning());
            assertTrue(presenter.getScreenCaptureFrame().isShowing());
            assertFalse(action.isEnabled());
            presenter.getScreenCaptureFrame().getStopPresentation().actionPerformed(null);
            assertFalse(presenter.isRunning());
            assertFalse(presenter.getScreenCaptureFrame().isShowing());
            assertTrue(action.isEnabled());
        });
    }

    /**
     * Returns TRUE if any showing window has the name and null otherwise, which is the value the
     * waitFor lambdas use for not yet.
     */
    private static Boolean shown(String name) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && name.equals(w.getName())) {
                return Boolean.TRUE;
            }
        }
        return null;
    }
}
