package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.awt.event.ActionEvent;

/**
 * Renames an assignment's portfolio column (Edit > Rename Item, and Rename Assignment in the
 * assignments tree): the rename dialog asks for the new name, refusing a duplicate unless the
 * teacher allows it, and the tree and the tables show the new name.
 */
public class RenamePortfolioItemAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    public RenamePortfolioItemAction(IApplication app, String key) {
        super(app, key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        if (assignment == null) {
            return;
        }
        String before = assignment.getPortfolioName();
        // The rename dialog changes the name on the element itself. Comparing it with before shows
        // whether the teacher renamed it.
        ClassEventSaveToPortfolioHandler.renameClassEventPortfolioColumn(assignment);
        String after = assignment.getPortfolioName();
        // Cancelling leaves the name unchanged, so nothing is updated.
        if (after == null || after.equals(before)) {
            return;
        }
        PortfolioAssignmentsPanel panel = getAssignmentsPanel();
        if (panel != null) {
            // The tree node is found by the assignment's class event ID.
            panel.changeUserObject((PortfolioAssignmentNode) panel.getNodeByAssignmentId(assignment.getClassEventID()),
                    after);
            panel.fireAssignmentEvent(true);
        }
    }
}
