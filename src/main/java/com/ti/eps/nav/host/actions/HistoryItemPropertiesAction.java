package com.ti.eps.nav.host.actions;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Shows the properties of a class record's record: its students and files. Showing them belongs
 * to a later issue, so the action stays disabled until then.
 */
public class HistoryItemPropertiesAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private ClassQueueHistoryElement element;

    public HistoryItemPropertiesAction(IResourceManagement rm, String key) {
        super(rm, key);
        setEnabled(false);
    }

    /** Sets the record whose properties the action shows. */
    public void setClassQueueHistoryElement(ClassQueueHistoryElement element) {
        this.element = element;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(false);
    }

    @Override
    public void updateEnableState() {
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // never enabled: showing a record's properties belongs to a later issue
    }
}
