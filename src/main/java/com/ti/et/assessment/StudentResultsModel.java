package com.ti.et.assessment;

import com.ti.util.Percentage;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One student's results in an assessment: a response per item and the extra points the teacher
 * gave. A student who handed nothing in is excluded: left out of the averages.
 */
public class StudentResultsModel {

    private final Participant participant;
    /**
     * Insertion order keeps responses in the order they were added. A response for an item already
     * present replaces the old one and keeps its place.
     */
    private final Map<ItemId, StudentItemResponseModel> responses =
            new LinkedHashMap<ItemId, StudentItemResponseModel>();
    private final boolean excluded;
    private Double extraPoints = 0.0;

    StudentResultsModel(Participant participant, boolean excluded) {
        this.participant = participant;
        this.excluded = excluded;
    }

    /** @return the student these results belong to */
    public Participant getParticipant() {
        return participant;
    }

    /** @return the user id of the student, or -1 when the participant is no person of the roster */
    public int getParticipantId() {
        // Only roster persons have a user id; any other participant gives -1.
        return participant instanceof PersonParticipant ? ((PersonParticipant) participant).getPerson().getUserID() : -1;
    }

    void addStudentItemResponse(StudentItemResponseModel response) {
        responses.put(response.getItemId(), response);
    }

    public StudentItemResponseModel getStudentItemResponse(ItemId itemId) {
        return responses.get(itemId);
    }

    /** @return whether the student is left out of the averages, having handed nothing in */
    public boolean isExcluded() {
        return excluded;
    }

    /** @return the sum of the scores of the items that are not excluded */
    public Double getStudentAssessmentScore(AssessmentAnalysisModel aam) {
        double score = 0;
        for (StudentItemResponseModel response : responses.values()) {
            ItemModel item = aam.getItemModel(response.getItemId());
            // Responses to excluded or unknown items add nothing. An item with no response also
            // adds nothing, so it counts as 0.
            if (item != null && !item.isExcluded()) {
                score += response.getScore(aam);
            }
        }
        return score;
    }

    /** @return the score as a fraction of the assessment's maximum score; 0 when that is 0 */
    public Percentage getStudentAssessmentPercentageScore(AssessmentAnalysisModel aam) {
        double maximum = aam.getMaximumAssessmentScore();
        // A score of 7 with a maximum of 10 gives 0.7.
        return new Percentage(maximum == 0 ? 0 : getStudentAssessmentScore(aam) / maximum);
    }

    /** @return the score with the extra points added */
    double getStudentAssessmentFinalPoints(AssessmentAnalysisModel aam) {
        return getStudentAssessmentScore(aam) + extraPoints;
    }

    /**
     * @return the score with the extra points, as a fraction of the maximum score with the
     *         assessment's maximum extra points; 0 when that is 0
     */
    double getStudentAssessmentFinalScore(AssessmentAnalysisModel aam) {
        double maximum = aam.getMaximumAssessmentScore() + aam.getMaximumExtraPoints();
        // A score of 8 plus 2 extra points, over a maximum of 10 plus 5 extra, gives 10/15, about
        // 0.667.
        return maximum == 0 ? 0 : getStudentAssessmentFinalPoints(aam) / maximum;
    }

    /** @return the extra points the teacher gave, 0 when none */
    public Double getStudentExtraPoints() {
        return extraPoints;
    }

    /** @param extraPoints the extra points to give; null gives none */
    public void setStudentExtraPoints(Double extraPoints) {
        // Null is stored as 0.0, so the sums above never unbox null.
        this.extraPoints = extraPoints == null ? 0.0 : extraPoints;
    }
}
