package com.ti.et.classws.actions.controller.edit;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Pastes the students cut or copied into the selected class: copied students join it, cut ones
 * move to it from the class they were cut from, after which the clipboard is empty. The students
 * pasted are selected. Enabled while the clipboard holds students, another class than theirs is
 * selected (for copied students, one they are not all in yet) and no class is running.
 */
public class PasteAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public PasteAction(IResourceManagement rm, String id) {
        super(rm, id);
        // Clipboard changes run this on the thread that made them, so the update is moved onto the
        // Swing event thread.
        StudentClipboard.addListener(new Runnable() {
            public void run() {
                if (SwingUtilities.isEventDispatchThread()) {
                    updateEnableState();
                } else {
                    SwingUtilities.invokeLater(this);
                }
            }
        });
        // Sets the state for the clipboard's content at creation.
        updateEnableState();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        updateEnableState();
        if (!isEnabled()) {
            return;
        }
        ClassPeriod target = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        ClassPeriod source = StudentClipboard.getSource();
        Student[] students = StudentClipboard.getStudents();
        boolean cut = StudentClipboard.isCut();
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        try {
            for (Student student : students) {
                // Adding before removing means a store failure leaves a cut student in the source
                // class rather than in neither.
                roster.addStudent(target, student);
                // A cut with no source class only adds.
                if (cut && source != null) {
                    roster.removeStudent(source, student);
                }
            }
        } catch (NavDatastoreException ex) {
            LOG.log(Level.SEVERE, "can't paste students into " + target, ex);
        }
        // A cut is emptied after one paste, even if the store failed. A copy stays and can be
        // pasted into more classes.
        if (cut) {
            StudentClipboard.clear();
        }
        NavCompLocator.getInstance().getAppSelectionManager().setSelection(new PersonSelection(students, target));
    }

    @Override
    public void updateEnableState() {
        ClassPeriod target = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        Student[] students = StudentClipboard.getStudents();
        // Example: copied students A and B can be pasted into a class holding only A. A class
        // holding both disables paste, unless the students were cut.
        setEnabled(students.length > 0 && target != null && !target.equals(StudentClipboard.getSource())
                && (StudentClipboard.isCut() || !target.getStudents().containsAll(Arrays.asList(students)))
                && ClassSession.getCurrent() == null);
    }
}
