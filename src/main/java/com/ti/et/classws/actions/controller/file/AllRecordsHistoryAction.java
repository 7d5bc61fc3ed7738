/*
 * Loads the rest of the class record's history model in one step while keeping the user's view.
 * The table's selected rows and the scroll position are captured before the load and put back
 * after it, with a spinner shown around the work. The enabled state follows the model's count of
 * missing segments, so it is checked again once the load is done.
 */
package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.actions.controller.ClassRecordLocator;
import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.classws.gui.classrecord.ClassQueueHistoryTable;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Shows every record of the class record. The records selected and the place scrolled to stay,
 * and the Next Records and All Records buttons go away. Enabled while older records are left.
 */
public class AllRecordsHistoryAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public AllRecordsHistoryAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    private static ClassQueueHistoryModel model() {
        return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassHistoryPanel panel = ClassRecordLocator.getClassHistoryPanel();
        if (panel == null) {
            return;
        }
        panel.setSpinnerAllRecordsVisible(true);
        ClassQueueHistoryTable table = panel.getClassQueueHistoryTable();
        // These are captured before the load so they can be restored once the table's rows have
        // changed.
        int[] selected = table.getSelectedRows();
        int scrolled = panel.getScrollerValue();
        model().loadAll();
        table.reestablishTableSelection(selected);
        panel.setScrollerValue(scrolled);
        panel.setSpinnerAllRecordsVisible(false);
        panel.setNavigatorPanelVisible(false, true);
        // The missing-segment count is checked again after the load, so the action disables itself
        // once no segment is left.
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        // The action is enabled only while the count is above zero; zero or a negative count
        // disables it.
        setEnabled(model().getNumberMissingSegments() > 0);
    }
}
