package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.actions.controller.ClassRecordLocator;
import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.classws.gui.classrecord.ClassQueueHistoryTable;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Shows the next segment of the class record: older records below those shown. The records
 * selected and the place scrolled to stay; once no older record is left, the Next Records and
 * All Records buttons go away. Enabled while older records are left.
 */
public class NextRecordsAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public NextRecordsAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassHistoryPanel panel = ClassRecordLocator.getClassHistoryPanel();
        if (panel == null) {
            return;
        }
        panel.setSpinnerNextRecordsVisible(true);
        ClassQueueHistoryTable table = panel.getClassQueueHistoryTable();
        // The selection and scroll position are read before the segment is added so that both can
        // be put back after it.
        int[] selected = table.getSelectedRows();
        int scrolled = panel.getScrollerValue();
        // Holds how much is left after this segment; at 0 or below no older record remains.
        float left = table.populateSegment();
        table.reestablishTableSelection(selected);
        panel.setScrollerValue(scrolled);
        panel.setSpinnerNextRecordsVisible(false);
        if (left <= 0) {
            // Hidden only when nothing older is left; otherwise the buttons stay for the next
            // segment.
            panel.setNavigatorPanelVisible(false, true);
        }
        // Turns the action off once getNumberMissingSegments() reaches 0.
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        setEnabled(NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel()
                .getNumberMissingSegments() > 0);
    }
}
