package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.edit.SelectedAssignmentAction;
import com.ti.et.reviewws.ReviewWSAPI;

import java.awt.event.ActionEvent;

/**
 * Opens the selected assignment in the Review workspace (File > Open for Review): its questions,
 * each student's response, and the answers marked correct. It is enabled while an assignment
 * whose master document has questions is selected.
 */
public class OpenForReviewAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    public OpenForReviewAction(IApplication app, String key) {
        super(app, key);
        setEnabled(false);
    }

    /** @return the selected assignment, when its master has questions; else null */
    private ClassQueueHistoryElement getReviewableAssignment() {
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        // The primary file is checked first, so the master is only loaded when it exists. An
        // assignment whose master has no items can't be reviewed.
        return assignment != null && assignment.doesPrimaryFileExist()
                && AssessmentAnalysisTool.loadAAMForPortfolioWS(assignment).getItemIds().length > 0 ? assignment : null;
    }

    @Override
    public void updateEnableState() {
        setEnabled(getReviewableAssignment() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Checked again at the click, because the assignment or its master may have changed since
        // the action was enabled.
        ClassQueueHistoryElement assignment = getReviewableAssignment();
        if (assignment != null) {
            ReviewWSAPI.openForReview(assignment);
        }
    }
}
