/*
 * Clears the password of each targeted student after the teacher confirms in a dialog. The targets
 * are the selected students when there are any, and otherwise every student of the selected class
 * period. A selection listener, together with the constructor's call to updateOnRosterChanges,
 * keeps the enabled state tied to whether students() returns anyone.
 */
package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Clears the passwords of the students selected, or of every student of the class selected when
 * no student is, after the teacher confirms; each student chooses a new password at the next
 * login. Enabled while a class with students is selected.
 */
public class ResetStudentPasswordsAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final NavigatorApplication mApp;
    private final String key;

    public ResetStudentPasswordsAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        // The anonymous listener re-evaluates students() on every selection change, so the enabled
        // state follows the selection.
        selection().addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionEvent event) {
                updateEnableState();
            }
        });
        updateOnRosterChanges();
        updateEnableState();
    }

    private static SelectionManager selection() {
        return NavCompLocator.getInstance().getAppSelectionManager();
    }

    /** @return the students selected, or else the students of the class selected */
    private static List<Student> students() {
        // Selected students take precedence: with two students selected, only those two are
        // returned, even when a class period is also selected.
        Student[] selected = selection().getSelectedStudents();
        if (selected.length > 0) {
            return Arrays.asList(selected);
        }
        ClassPeriod classPeriod = selection().getSelectedClassPeriod();
        // With no students and no class period selected, an empty list comes back, which disables
        // the action.
        return classPeriod == null ? Arrays.<Student>asList() : classPeriod.getStudents();
    }

    @Override
    public void updateEnableState() {
        setEnabled(!students().isEmpty());
    }

    public void actionPerformed(ActionEvent e) {
        List<Student> students = students();
        ClassPeriod classPeriod = selection().getSelectedClassPeriod();
        // The selected class period is required even when students are selected, because its name
        // fills the confirmation message.
        if (students.isEmpty() || classPeriod == null) {
            return;
        }
        // This flag picks the wording for selected students or for the whole class; the count
        // passed is students.size() as a string, for example "3".
        boolean some = selection().getSelectedStudents().length > 0;
        String message = mApp.getResourceManager().getFormattedString(
                key + (some ? ".confirmSelected.text" : ".confirmClass.text"),
                new Object[] {Integer.toString(students.size()), classPeriod.getNameString()});
        int answer = JOptionPane.showConfirmDialog(mApp.getMainFrame(), message,
                mApp.getResourceManager().lookupMessage(key + ".confirm.title"), JOptionPane.YES_NO_OPTION,
                JOptionPane.WARNING_MESSAGE);
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        for (Student student : students) {
            // Only students that have a password set are changed, and writing null clears it.
            if (student.getUserInfo().getPassword() != null) {
                student.getUserInfo().setPassword(null);
            }
        }
    }
}
