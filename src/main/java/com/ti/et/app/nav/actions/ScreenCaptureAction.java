package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Capture Class: captures the screens of the handhelds of every student logged in to the running
 * class and shows them side by side in the class capture window, in the order of the class or,
 * when the teacher's preferences ask for it, in a random order. When a save folder is set, the
 * captures are also saved there as PNG images, in the class's folder.
 */
public class ScreenCaptureAction extends NavigatorBaseAbstractAction implements ClassSession.Listener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ScreenCaptureAction.class.getName());

    /** The application property that asks for the students' screens in a random order. */
    static final String RANDOMIZE_SCREENS_PROPERTY = "screenCapture.randomizeScreens";
    /** The folder, in a class's folder, of the saved class captures. */
    static final String CAPTURES_FOLDER = "Screen Captures";

    private final NavigatorApplication mApp;
    private final String key;
    /**
     * Null until setStacksSaveFolder is called; until then, captures are shown and not saved.
     */
    private File stacksSaveFolder;

    public ScreenCaptureAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        ClassSession.addListener(this);
        updateEnableState();
    }

    /** Saves the class captures from now on in that folder, which holds a folder a class. */
    public void setStacksSaveFolder(File folder) {
        this.stacksSaveFolder = folder;
    }

    @Override
    public void updateEnableState() {
        setEnabled(ClassSession.getCurrent() != null);
    }

    public void actionPerformed(ActionEvent e) {
        ClassSession session = ClassSession.getCurrent();
        if (session == null) {
            return;
        }
        final ClassPeriod period = session.getPeriod();
        final List<UserSession> loggedIn = new ArrayList<UserSession>();
        // Kept in the class's order; students not logged in are skipped.
        for (Student student : period.getStudents()) {
            UserSession userSession = session.findUserSession(student.getUserInfo());
            if (userSession != null) {
                loggedIn.add(userSession);
            }
        }
        // With nobody logged in, nothing is captured and the frame is not opened.
        if (loggedIn.isEmpty()) {
            JOptionPane.showMessageDialog(mApp.getMainFrame(), mApp.getResourceManager().lookupMessage(key + ".nobody.text"),
                    mApp.getResourceManager().lookupMessage(key + ".text"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A missing property, or any value other than "true" (case ignored), keeps the class's
        // order.
        if (Boolean.parseBoolean(NavCompLocator.getInstance().getPropertyManager().getApplicationProps()
                .getProperty(RANDOMIZE_SCREENS_PROPERTY))) {
            Collections.shuffle(loggedIn);
        }
        final ScreenCaptureFrame frame = LivePresenterApplication.getInstance().openScreenCaptureFrame();
        frame.setVisible(true);
        frame.toFront();
        // The frame is blocked and the progress started before the worker runs. done() undoes both
        // whether the capture succeeded or failed.
        frame.blockAll();
        ScreenCaptureFrame.startDownloadProgress(frame);
        // Each capture gets a new folder: save folder / cleaned class name / Screen Captures / the
        // time of the click. The time is taken here on the event thread, so every student's file
        // of one capture lands in the same folder.
        final File saveFolder = stacksSaveFolder == null ? null : new File(new File(new File(stacksSaveFolder,
                FileUtils.cleanFileName(period.getNameString())), CAPTURES_FOLDER),
                new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date()));
        new SwingWorker<Map<String, Image>, Void>() {
            @Override
            protected Map<String, Image> doInBackground() {
                // Runs off the event thread, so the window stays responsive while each handheld is
                // asked in turn.
                return capture(loggedIn, saveFolder);
            }

            @Override
            protected void done() {
                ScreenCaptureFrame.stopDownloadProgress();
                frame.unblockAll();
                try {
                    // A failed capture comes out of get() as an ExecutionException. It is only
                    // logged, and the frame keeps the screens it showed before.
                    frame.setScreens(get());
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag that get() cleared.
                    Thread.currentThread().interrupt();
                } catch (ExecutionException ex) {
                    LOG.log(Level.SEVERE, "can't capture the class", ex.getCause());
                }
            }
        }.execute();
    }

    /**
     * @return each student's screen by the student's name, in the order given; null for a
     *         student whose handheld did not give its screen
     */
    private static Map<String, Image> capture(List<UserSession> loggedIn, File saveFolder) {
        // A LinkedHashMap keeps the students in the order given, whether shuffled or the class's.
        Map<String, Image> screens = new LinkedHashMap<String, Image>();
        for (UserSession userSession : loggedIn) {
            Image screen = null;
            try {
                // One handheld that fails does not stop the others; its entry stays null.
                screen = CommProxyMux.getInstance().getScreen(userSession.getNodeID(), false).getScreen();
            } catch (NodeCommException ex) {
                LOG.log(Level.WARNING, "no screen from " + userSession, ex);
            }
            String name = userSession.getPerson().getDisplayName();
            // A second student with the same display name gets the user name added: "Alex" and
            // then "Alex (alex2)".
            if (screens.containsKey(name)) {
                name += " (" + userSession.getUserName() + ")";
            }
            screens.put(name, screen);
            // Only a RenderedImage can go to ImageIO; other images and missing screens are shown
            // but not saved.
            if (saveFolder != null && screen instanceof RenderedImage) {
                save((RenderedImage) screen, new File(saveFolder, FileUtils.cleanFileName(userSession.getUserName()) + ".png"));
            }
        }
        return screens;
    }

    private static void save(RenderedImage screen, File file) {
        try {
            // When the folder can't be made, the write fails and is only logged.
            file.getParentFile().mkdirs();
            ImageIO.write(screen, "png", file);
        } catch (IOException ex) {
            // A failed save is logged, and the capture still shows in the window.
            LOG.log(Level.WARNING, "can't save the capture " + file, ex);
        }
    }

    public void open(ClassPeriod classPeriod) {
        updateEnableState();
    }

    public void close() {
    }

    public void closed() {
        updateEnableState();
    }

    public void addUserSession(UserSession session) {
    }

    public void removeUserSession(UserSession session) {
    }
}
