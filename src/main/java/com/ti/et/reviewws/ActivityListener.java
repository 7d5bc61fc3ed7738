package com.ti.et.reviewws;

import com.ti.education.nspirejdk.activity.model.IActivityListener;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.reviewws.model.ActivityGuidModel;

import java.util.Set;
import java.util.logging.Logger;

/**
 * Keeps what the teacher changes in the answers to one question of a reviewed class record: the
 * answers marked correct or incorrect are saved with the class record at once (so the scores in
 * the Portfolio workspace follow), and the answers hidden go into the review settings.
 */
public class ActivityListener implements IActivityListener {

    private static final Logger LOG = Logger.getLogger(ActivityListener.class.getName());

    private final ClassRecordEvent event;
    private final WS4ModelHolder holder;
    private final ActivityGuidModel model;

    /**
     * @param event the class record reviewed
     * @param holder the models of the review
     * @param model the answers to the question
     */
    public ActivityListener(ClassRecordEvent event, WS4ModelHolder holder, ActivityGuidModel model) {
        this.event = event;
        this.holder = holder;
        this.model = model;
    }

    /** Saves the analysis with the class record; the Portfolio workspace reads it again. */
    public void correctnessChanged() {
        LOG.fine("saving the answers marked in question " + model.getItemId() + " of class event "
                + event.getClassEventID());
        // This saves on every change of marking, not once when the review ends.
        AssessmentAnalysisTool.saveAnalysisFile(event, holder.aam, false);
        // This runs after the save, which is given the event while it is still bound.
        AssessmentAnalysisTool.unBindClassRecordEvent(event);
    }

    public void contributionIdHidden(IContributionId contributionId) {
        keepHidden();
    }

    public void contributionIdShown(IContributionId contributionId) {
        keepHidden();
    }

    /**
     * Hiding and showing both store the question's whole current set of hidden answers, so the id
     * passed in is not needed. Without a settings model the change is not kept.
     */
    private void keepHidden() {
        if (holder.adm.getSettingsModel() != null) {
            holder.adm.getSettingsModel().setHiddenContribution(model.getItemId(), model.getHiddenContributionIds());
        }
    }

    public void contributionReceived(IContribution contribution) {
        // the answers themselves are kept by the class record
    }

    public void contributionRemoved(IContribution contribution) {
        // the answers themselves are kept by the class record
    }

    public void resetContributions() {
        // nothing the teacher changed
    }

    public void selectedContributionsChanged(Set<IContributionId> contributionIds) {
        // the selection is not kept
    }
}
