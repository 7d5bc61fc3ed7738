/*
 * Debugging action that keeps only the class records from the class queue history whose primary
 * file exists. When none qualify, it shows an information message. Otherwise it offers them in a
 * choice dialog on the application's main frame and passes the chosen record to
 * ReviewWSAPI.openForReview.
 */
package com.ti.et.reviewws.actions.controller;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewWSAPI;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A debugging tool (shown with -DResponseSimulator): asks for a class record of the class record
 * list that has a primary document, and opens it for review.
 */
public class OpenForReviewAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final IResourceManagement rm;

    public OpenForReviewAction(IResourceManagement rm, String key) {
        super(rm, key);
        this.rm = rm;
    }

    public void actionPerformed(ActionEvent e) {
        ClassQueueHistoryModel history = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
        // A separate list keeps the history untouched and preserves its order, so the first
        // qualifying record becomes the preselected choice.
        List<ClassQueueHistoryElement> records = new ArrayList<ClassQueueHistoryElement>();
        for (ClassQueueHistoryElement record : history.getQueueHistory()) {
            if (record.doesPrimaryFileExist()) {
                records.add(record);
            }
        }
        // An empty list would make records.get(0) below throw, so the teacher is told that there
        // is nothing to open.
        if (records.isEmpty()) {
            JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(),
                    rm.lookupMessage("action.review.open.none"), (String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The options show by each record's toString; the cast below holds because only these
        // elements are offered.
        Object chosen = JOptionPane.showInputDialog(Application.getINSTANCE().getMainFrame(),
                rm.lookupMessage("action.review.open.question"), (String) getValue(NAME), JOptionPane.QUESTION_MESSAGE,
                null, records.toArray(), records.get(0));
        // Null means the dialog was cancelled or closed, so nothing opens.
        if (chosen != null) {
            ReviewWSAPI.openForReview((ClassQueueHistoryElement) chosen);
        }
    }
}
