package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Copies the selected students to the class whose id arrives as the action command: they become
 * students of that class too and stay in the class they were selected in.
 */
public class CopyStudentToAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public CopyStudentToAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassPeriod target = null;
        for (ClassPeriod cp : NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods()) {
            // The action command carries the id of the target class. If several classes share that
            // id, the last one wins.
            if (cp.getID().equals(e.getActionCommand())) {
                target = cp;
            }
        }
        // The false leaves the students in the class they were selected in, so they are copied
        // rather than moved.
        NavOneHomeFactory.getInstance().getNavActionsFacade().moveStudentTo(
                NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod(), target, false);
    }

    /** Enabled while students of a class are selected and no class is running. */
    @Override
    public void updateEnableState() {
        Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
        // Teachers can't be copied, and an empty selection doesn't count. Unlike cut and paste,
        // this also requires that no class is running.
        setEnabled(selection instanceof PersonSelection && selection.getPersons().length > 0
                && ((PersonSelection) selection).isAllStudents() && ClassSession.getCurrent() == null);
    }
}
