package com.ti.et.assessment;

import java.util.Date;

/**
 * One student's response to one item: the answers given, and the score the teacher set in place
 * of the computed one, if any. A response read from a file a student handed in is final, and
 * the time it was given is not known.
 */
public class StudentItemResponseModel {

    private final ItemId itemId;
    private final AnswerId[] answerIds;
    private Double overrideScore;
    private final boolean workingState;
    private final Date timestamp;
    private final boolean teacherAddedData;

    StudentItemResponseModel(ItemId itemId, AnswerId[] answerIds) {
        this.itemId = itemId;
        // The array must not be null; use an empty one for no answer, since hasResponse and
        // getAnswerIds read its length.
        this.answerIds = answerIds;
        // This constructor makes only handed-in responses: never working, time unknown, no teacher
        // answers.
        this.workingState = false;
        this.timestamp = null;
        this.teacherAddedData = false;
    }

    public ItemId getItemId() {
        return itemId;
    }

    /** @return the answers given; empty when the student gave none */
    public AnswerId[] getAnswerIds() {
        // A copy of the array, so callers can't change which answers are stored. The answers
        // themselves are shared.
        return answerIds.clone();
    }

    /** @return whether the answer is still being worked on rather than handed in */
    public boolean getWorkingState() {
        return workingState;
    }

    /** @return when the answer was given, or null when that is not known */
    public Date getTimestamp() {
        return timestamp;
    }

    /** @return whether the teacher added answers of their own to the response */
    public boolean isTeacherAddedData() {
        return teacherAddedData;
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
        // The score is computed on each call, so it follows any change to the item's points or
        // correct value.
        return aam.computeItemScore(itemId, answerIds);
    }

    /** @return the score that counts: the teacher's when set, else the computed one */
    public Double getScore(AssessmentAnalysisModel aam) {
        // An override of 0.0 is not null, so it stands in place of the computed score.
        return overrideScore != null ? overrideScore : getItemScore(aam);
    }
}
