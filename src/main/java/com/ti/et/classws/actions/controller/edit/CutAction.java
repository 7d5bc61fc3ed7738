package com.ti.et.classws.actions.controller.edit;

import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Cuts the selected students: pasting them into another class moves them there, out of the class
 * they were cut from. Until then they stay where they are. Enabled while students of a class are
 * selected and no class is running.
 */
public class CutAction extends CopyAction {

    private static final long serialVersionUID = 1L;

    public CutAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    protected boolean isCut() {
        // Cut students stay in their class until they are pasted.
        return true;
    }

    @Override
    public void updateEnableState() {
        super.updateEnableState();
        // On top of the copy rules, a cut can't start while a class runs.
        setEnabled(isEnabled() && ClassSession.getCurrent() == null);
    }
}
