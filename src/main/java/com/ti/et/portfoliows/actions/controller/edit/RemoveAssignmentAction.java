/*
 * Removes the selected portfolio assignment in a fixed order: find the assignment, confirm with
 * the teacher, clear its portfolio name, then fire the removal event with the assignment's class
 * event ID. If any step fails, the method returns before the listeners are told anything.
 */
package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.AssignmentRemovedEvent;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Takes an assignment out of the portfolio once the teacher confirms: its class record event
 * loses its portfolio name (it stays in the class record), and the workspace is told that the
 * assignment was removed.
 */
public class RemoveAssignmentAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    public RemoveAssignmentAction(IApplication app, String key) {
        super(app, key);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        if (assignment == null) {
            return;
        }
        // The confirmation text has the assignment's current portfolio name filled into its
        // message pattern, so the teacher sees which column is going.
        int answer = JOptionPane.showConfirmDialog(mApp.getMainFrame(),
                mApp.getResourceManager().getFormattedString("action.portfolio.removeAssignment.confirm.text",
                        new Object[] {assignment.getPortfolioName()}),
                mApp.getResourceManager().lookupMessage("action.portfolio.removeAssignment.confirm.title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Answering No or closing the dialog leaves the assignment untouched.
        if (answer != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            ClassEventSaveToPortfolioHandler.setPortfolioName(assignment, null);
        } catch (PortfolioFolderNotFoundException ex) {
            // When the portfolio folder can't be reached, the error shows its path and the method
            // returns, so no listener hears of a removal that did not finish.
            ErrorUtils.showError("error.cantAccessDir", ex.getPath(), ex);
            return;
        }
        ((PortfolioApplication) mApp).getPortfolioListenersController().getAssignmentRemovedIterator()
                .fireAssignmentRemovedListener(new AssignmentRemovedEvent(this, assignment.getClassEventID()));
    }
}
