/*
 * Asks the teacher to confirm, then removes the selected students from the selected class in the
 * roster and selects the class. actionPerformed runs the enable check again before reading the
 * selection and builds a message for one student or for several. Only a Yes answer leads to
 * removeStudents, which does the roster changes and resets the selection.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Removes the selected students from the selected class, once the teacher confirms it. The
 * students stay users of the data store and students of their other classes. Enabled while
 * students are selected and no class is running.
 */
public class RemoveStudentAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    /**
     * Kept so the confirmation's message and title can be looked up when the action runs.
     */
    private final IResourceManagement resourceManager;

    public RemoveStudentAction(IResourceManagement rm, String id) {
        super(rm, id);
        this.resourceManager = rm;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection or the class session may have changed since the state was last set, so the
        // check runs again before anything is read.
        updateEnableState();
        if (!isEnabled()) {
            return;
        }
        SelectionManager selectionManager = NavCompLocator.getInstance().getAppSelectionManager();
        ClassPeriod classPeriod = selectionManager.getSelectedClassPeriod();
        Student[] students = selectionManager.getSelectedStudents();
        // One student is named in the message and more are counted: three students give the plural
        // key with "3" and the class name.
        String message = students.length == 1
                ? resourceManager.getFormattedString("warning.removeStudent.text",
                        new Object[] {students[0].getDisplayName(), classPeriod.getNameString()})
                : resourceManager.getFormattedString("warning.removeStudents.text",
                        new Object[] {Integer.toString(students.length), classPeriod.getNameString()});
        int answer = JOptionPane.showConfirmDialog(Application.getINSTANCE().getMainFrame(), message,
                resourceManager.lookupMessage("warning.removeStudent.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        // Answering No or closing the dialog removes nobody.
        if (answer == JOptionPane.YES_OPTION) {
            removeStudents(classPeriod, students);
        }
    }

    /**
     * Takes the students out of the class and selects the class.
     */
    private void removeStudents(ClassPeriod classPeriod, Student[] students) {
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        // A failing removal ends the loop: the students before it are out of the class, while it
        // and those after it stay in.
        try {
            for (Student student : students) {
                roster.removeStudent(classPeriod, student);
            }
        } catch (NavDatastoreException ex) {
            LOG.log(Level.SEVERE, "can't remove students from " + classPeriod, ex);
        }
        // Runs after a failure too, so the class is shown with whoever is left. The selection is
        // no longer of persons, so this action's next enable check fails until students are
        // selected again.
        NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(classPeriod));
    }

    /** Enabled while students of a class are selected and no class is running. */
    @Override
    public void updateEnableState() {
        Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
        // All must hold: a person selection tied to a class, at least one person, only students,
        // and no class session running.
        setEnabled(selection instanceof PersonSelection && selection.getClassPeriod() != null
                && selection.getPersons().length > 0 && ((PersonSelection) selection).isAllStudents()
                && ClassSession.getCurrent() == null);
    }
}
