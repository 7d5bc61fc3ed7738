package com.ti.et.classws.actions.controller.edit;

import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.actions.controller.ClassRecordLocator;
import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Removes the records selected in the class record, once the teacher confirms it; while a class
 * runs, their transfers still waiting are given up too. Enabled while records are selected.
 */
public class RemoveFromQueueAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public RemoveFromQueueAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // No panel means the Class workspace shows no record, and nothing happens.
        updateEnableState();
        ClassHistoryPanel panel = ClassRecordLocator.getClassHistoryPanel();
        if (isEnabled() && panel != null) {
            panel.removeFromQueue();
        }
    }

    @Override
    public void updateEnableState() {
        // Only the selection matters here; a running class does not.
        setEnabled(!NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel()
                .getMultipleSelectedHistoryElement().isEmpty());
    }
}
