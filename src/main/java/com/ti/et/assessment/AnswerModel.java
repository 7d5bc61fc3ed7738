package com.ti.et.assessment;

/**
 * One distinct answer to an item, as first written, and whether it counts as correct.
 */
public class AnswerModel {

    private final AnswerId answerId;
    private final String text;
    private final String key;
    private boolean correct;
    private boolean manuallyMarkedAsIncorrect;
    private boolean teacherResponse;

    /**
     * text is the first written form of its key, trimmed; later answers with the same key keep
     * this text.
     */
    AnswerModel(AnswerId answerId, String text, String key) {
        this.answerId = answerId;
        this.text = text;
        this.key = key;
    }

    AnswerId getAnswerId() {
        return answerId;
    }

    /** @return the answer's comparison form for its item's type */
    String getKey() {
        return key;
    }

    /** @return the answer as it was written */
    public String getText() {
        return text;
    }

    public boolean isCorrect() {
        return correct;
    }

    /**
     * Setting false alone is not saved: the analysis keeps only answers that are correct or marked
     * incorrect by hand.
     */
    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    /**
     * @return whether the teacher marked the answer incorrect, which grading by equivalence does
     *         not undo
     */
    public boolean isManuallyMarkedAsIncorrect() {
        return manuallyMarkedAsIncorrect;
    }

    public void setManuallyMarkedAsIncorrect(boolean manuallyMarkedAsIncorrect) {
        this.manuallyMarkedAsIncorrect = manuallyMarkedAsIncorrect;
    }

    /**
     * @param teacherResponse whether the answer is one the teacher gave, rather than a student
     */
    public void setIsTeacherResponse(boolean teacherResponse) {
        this.teacherResponse = teacherResponse;
    }
}
