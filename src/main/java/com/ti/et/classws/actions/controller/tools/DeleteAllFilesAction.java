/*
 * Asks the teacher to confirm, then gathers the document paths from the handhelds of the running
 * class's logged-in students and passes them to the navigation actions facade to delete from every
 * student of the class. documentsOnHandhelds merges the device listings into one ordered set of
 * paths and splits each path into a folder and a name. If no path is found, the teacher is told
 * and nothing is deleted. The force flag comes from the property manager's default.
 */
package com.ti.et.classws.actions.controller.tools;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.fileManagement.exports.IDevice;
import com.ti.et.fileManagement.factory.FileManagementFactory;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Deletes every document from the handhelds of the running class's students, once the teacher
 * confirms it: each document found on a logged-in student's handheld is deleted from all the
 * students of the class, as delete records of the class record. Enabled while a class runs.
 */
public class DeleteAllFilesAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * The resource manager is kept so actionPerformed can look up dialog texts; the same rm is
     * also passed to the superclass.
     */
    private final IResourceManagement resourceManager;

    public DeleteAllFilesAction(IResourceManagement rm, String id) {
        super(rm, id);
        this.resourceManager = rm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassSession session = ClassSession.getCurrent();
        // Without a running class there are no students or devices to act on, so the action does
        // nothing.
        if (session == null) {
            return;
        }
        Object[] options = {resourceManager.lookupMessage("deleteWizard.dialog.option.yes.text"),
            resourceManager.lookupMessage("deleteWizard.dialog.option.no.text")};
        // Option 1 (No) is the initial choice, so the dialog favours cancelling. The dialog
        // returns the index of the option chosen, with 0 meaning Yes.
        int answer = JOptionPane.showOptionDialog(Application.getINSTANCE().getMainFrame(),
                resourceManager.getFormattedString("deleteAll.confirm.text",
                        new Object[] {session.getPeriod().getNameString()}),
                resourceManager.lookupMessage("deleteAll.confirm.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE, null, options, options[1]);
        // Any answer but Yes cancels, including closing the dialog, which returns
        // JOptionPane.CLOSED_OPTION.
        if (answer != 0) {
            return;
        }
        // Every student of the class is a delete target, including those not logged in; only the
        // list of files comes from the logged-in ones.
        List<Student> students = session.getPeriod().getStudents();
        DeviceFileSelection[] files = documentsOnHandhelds(session, students);
        if (files.length == 0) {
            JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
                    resourceManager.lookupMessage("deleteAll.noFiles.text"),
                    resourceManager.lookupMessage("deleteAll.confirm.title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        NavOneHomeFactory.getInstance().getNavActionsFacade().deleteFiles(files, students.toArray(new Person[0]),
                NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost());
    }

    @Override
    public void updateEnableState() {
        setEnabled(ClassSession.getCurrent() != null);
    }

    /** @return the documents on the handhelds of the students logged in, each once */
    private static DeviceFileSelection[] documentsOnHandhelds(ClassSession session, List<Student> students) {
        // The LinkedHashSet drops paths repeated across handhelds and keeps the order they were
        // first seen in. For example, two students who both hold /a/b.tns give one entry.
        Set<String> paths = new LinkedHashSet<String>();
        for (Student s : students) {
            UserSession user = session.findUserSession(s.getUserInfo());
            // Students without a user session are skipped, and so are sessions whose node has no
            // device.
            IDevice device = user == null ? null : FileManagementFactory.getFileManagement().getIDevice(user.getNodeID());
            if (device != null) {
                paths.addAll(device.listFiles());
            }
        }
        List<DeviceFileSelection> files = new ArrayList<DeviceFileSelection>();
        for (String path : paths) {
            // The path is split at its last slash, with the slash kept in the folder: "/a/b.tns"
            // gives folder "/a/" and name "b.tns". A path with no slash gives -1 here, so the
            // folder is "" and the name is the whole path.
            int slash = path.lastIndexOf('/');
            files.add(new DeviceFileSelection(path.substring(0, slash + 1), path.substring(slash + 1)));
        }
        return files.toArray(new DeviceFileSelection[0]);
    }
}
