package com.ti.et.classws.actions.controller.edit;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Copies the selected students: pasting them into another class makes them students of that
 * class too. Enabled while students of a class are selected.
 */
public class CopyAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public CopyAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selection may have changed since the last update.
        updateEnableState();
        if (isEnabled()) {
            Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
            // The clipboard keeps the class the students were selected in, so a cut can take them
            // out of it later.
            StudentClipboard.put(NavCompLocator.getInstance().getAppSelectionManager().getSelectedStudents(),
                    selection.getClassPeriod(), isCut());
        }
    }

    /** @return false: pasting copied students leaves them where they are too */
    protected boolean isCut() {
        return false;
    }

    @Override
    public void updateEnableState() {
        Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
        // Copying is allowed while a class runs; PasteAction is what checks the session.
        setEnabled(selection instanceof PersonSelection && selection.getClassPeriod() != null
                && selection.getPersons().length > 0 && ((PersonSelection) selection).isAllStudents());
    }
}
