package com.ti.et.assessment;

/**
 * One student's response to one item: the answers given, and the score the teacher set in place
 * of the computed one, if any.
 */
public class StudentItemResponseModel {

    private final ItemId itemId;
    private final AnswerId[] answerIds;
    private Double overrideScore;

    StudentItemResponseModel(ItemId itemId, AnswerId[] answerIds) {
        this.itemId = itemId;
        this.answerIds = answerIds;
    }

    public ItemId getItemId() {
        return itemId;
    }

    /** @return the answers given; empty when the student gave none */
    public AnswerId[] getAnswerIds() {
        return answerIds.clone();
    }

    /** @return whether the student gave an answer */
    public boolean hasResponse() {
        return answerIds.length > 0;
    }

    /** @return the score the teacher set, or null when the computed score stands */
    public Double getOverrideScore() {
        return overrideScore;
    }

    /**
     * @param overrideScore the score to stand in place of the computed one; null restores it
     */
    public void setOverrideScore(Double overrideScore) {
        this.overrideScore = overrideScore;
    }

    /**
     * @return the computed score: the points a correct answer earns when an answer given is
     *         correct, else 0
     */
    public Double getItemScore(AssessmentAnalysisModel aam) {
        return aam.computeItemScore(itemId, answerIds);
    }

    /** @return the score that counts: the teacher's when set, else the computed one */
    public Double getScore(AssessmentAnalysisModel aam) {
        return overrideScore != null ? overrideScore : getItemScore(aam);
    }
}
