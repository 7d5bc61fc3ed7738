package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.activity.model.ITeacherContribution;
import com.ti.et.assessment.Participant;

import java.util.Date;

/**
 * An answer the teacher added to the answers to a question. It can be marked correct or incorrect
 * only when it supports correctness.
 */
public class TeacherContribution extends Contribution implements ITeacherContribution {

    /**
     * This is false until it is set, so a new answer cannot be marked correct or incorrect.
     */
    private boolean supportsCorrectness;

    /**
     * @param teacher the teacher
     * @param index the answer's place among the teacher's answers to the question
     * @param value the answer
     * @param workingStatus whether the answer is still being worked on
     * @param creationTime when the answer was given, or null for now
     */
    public TeacherContribution(Participant teacher, int index, String value, boolean workingStatus, Date creationTime) {
        super(teacher, index, value, workingStatus, creationTime);
    }

    public void setSupportsCorrectness(boolean supportsCorrectness) {
        this.supportsCorrectness = supportsCorrectness;
    }

    /** @return whether the answer can be marked correct or incorrect */
    public boolean isSupportsCorrectness() {
        return supportsCorrectness;
    }
}
