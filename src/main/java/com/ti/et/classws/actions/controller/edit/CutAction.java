package com.ti.et.classws.actions.controller.edit;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Cuts the selected students: pasting them into another class moves them there, out of the class
 * they were cut from. Until then they stay where they are. Enabled while students of a class are
 * selected and no class is running.
 */
public class CutAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public CutAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        updateEnableState();
        if (isEnabled()) {
            Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
            StudentClipboard.put(NavCompLocator.getInstance().getAppSelectionManager().getSelectedStudents(),
                    selection.getClassPeriod(), true);
        }
    }

    @Override
    public void updateEnableState() {
        Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
        setEnabled(selection instanceof PersonSelection && selection.getClassPeriod() != null
                && selection.getPersons().length > 0 && ((PersonSelection) selection).isAllStudents()
                && ClassSession.getCurrent() == null);
    }
}
