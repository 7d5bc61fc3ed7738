/*
 * Runs a two-step send wizard for the running class session, files first and then students, and
 * queues one send action for each chosen file. Each action goes to the chosen students, in the
 * handheld folder chosen. It listens to ClassSession so that its enabled state follows whether a
 * session is current. open and closed recheck that state, and the other callbacks do nothing.
 * sendToClass keeps the session it started with and stops if a different session, or none, is
 * current when the wizard returns. A queue failure shows an error and skips the files left.
 */
package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.actionSupport.NestedFile;
import com.ti.eps.nav.host.actionSupport.SendableToClass;
import com.ti.eps.nav.host.actionSupport.SendableToClassList;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.classws.gui.dialogs.ParticipantPickerPanel;
import com.ti.et.classws.gui.dialogs.SelectSendFilesPanel;
import com.ti.et.classws.gui.wizards.HandheldFolderComboBox;
import com.ti.et.classws.gui.wizards.SimpleWizardDialog;
import com.ti.et.classws.gui.wizards.SimpleWizardPanel;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Send to Class: the teacher chooses files or folders, the students and the folder on the
 * handhelds in the send wizard, and each file is sent to those students through the running
 * class's queue, as a class record event. The files of a folder chosen go into a folder of that
 * name. Enabled while a class runs.
 */
public class SendToClassAction extends NavigatorBaseAbstractAction implements ClassSession.Listener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(SendToClassAction.class.getName());

    private final NavigatorApplication mApp;
    private final String key;

    public SendToClassAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        ClassSession.addListener(this);
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        // Enabled exactly while a class session is current.
        setEnabled(ClassSession.getCurrent() != null);
    }

    public void actionPerformed(ActionEvent e) {
        // Passing null makes the wizard start on the file page.
        sendToClass(null);
    }

    /**
     * Shows the send wizard and sends what the teacher chose.
     *
     * @param files the files to send, when they are chosen already (the wizard then starts on
     *              the students), or null to choose them in the wizard
     */
    public void sendToClass(SendableToClassList files) {
        ClassSession session = ClassSession.getCurrent();
        // Also guards direct callers of sendToClass, which can run while the action is disabled.
        if (session == null) {
            return;
        }
        ClassPeriod period = session.getPeriod();
        SelectSendFilesPanel filesPage = new SelectSendFilesPanel(
                MessageUtils.lookupMessage("sendWizard.selectFiles.title"), files);
        // The students page starts from the persons already selected in the application.
        ParticipantPickerPanel studentsPage = new ParticipantPickerPanel(period,
                NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons(), false, true, true, true);
        studentsPage.setTitle(MessageUtils.lookupMessage("sendWizard.selectStudents.title"));
        SimpleWizardPanel[] steps = {filesPage, studentsPage};
        // With files given, the wizard opens on the students page and the files page only shows
        // them.
        Object[] result = files == null ? SimpleWizardDialog.showWizard(mApp.getMainFrame(), steps, true)
                : SimpleWizardDialog.showWizard(mApp.getMainFrame(), steps, studentsPage);
        // An empty result queues nothing. If the session was closed or replaced while the wizard
        // was open, getCurrent no longer returns the same object. The send stops, so files never
        // reach another class.
        if (result.length == 0 || ClassSession.getCurrent() != session) {
            return;
        }
        SendableToClassList chosen = (SendableToClassList) result[0];
        Person[] persons = studentsPage.getBiasedPersonSelection(session);
        // Without recipients nothing is queued, not even the folder history below.
        if (persons == null || persons.length == 0) {
            return;
        }
        HandheldFolderComboBox folders = HandheldFolderComboBox.getInstance();
        String folder = folders.getDestinationFolder();
        // The folder is recorded and persisted before any file is queued, so it stays in the
        // recent list even if queuing fails.
        folders.addFolder(folder);
        folders.persistListOfRecentFolders();
        List<Person> recipients = Arrays.asList(persons);
        for (SendableToClass file : chosen) {
            // Files from a chosen folder keep their place inside it. Plain string concatenation
            // adds no separator: folder "A" and relative path "/B" give "A/B".
            String into = file instanceof NestedFile ? folder + ((NestedFile) file).getRelativePath() : folder;
            try {
                session.getQueueManager().addSendActionToQueue(file.getWrappedFile(), into, recipients,
                        studentsPage.isForced());
            } catch (QueueException ex) {
                LOG.log(Level.SEVERE, "can't send " + file.getWrappedFile(), ex);
                JOptionPane.showMessageDialog(mApp.getMainFrame(),
                        mApp.getResourceManager().getFormattedString(key + ".error.text",
                                new Object[] {file.getWrappedFile().getName()}),
                        mApp.getResourceManager().lookupMessage(key + ".error.title"), JOptionPane.ERROR_MESSAGE);
                // Stops at the first failure; files queued before it stay queued, and later ones
                // are not tried.
                return;
            }
        }
    }

    /**
     * A session has just started, so the action may become enabled.
     */
    public void open(ClassPeriod classPeriod) {
        updateEnableState();
    }

    public void close() {
    }

    public void closed() {
        // The session is gone, so the action turns disabled.
        updateEnableState();
    }

    public void addUserSession(UserSession session) {
    }

    public void removeUserSession(UserSession session) {
    }
}
