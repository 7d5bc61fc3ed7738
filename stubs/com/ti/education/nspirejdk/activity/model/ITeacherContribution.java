/*
 * Stand-in for the activity plug-in kit's teacher contribution: an answer the teacher adds to the
 * students' answers.
 */
package com.ti.education.nspirejdk.activity.model;

/**
 * An answer the teacher added to a question's answers.
 */
public interface ITeacherContribution extends IContribution {

    /**
     * @param supportsCorrectness whether the answer can be marked correct or incorrect
     */
    void setSupportsCorrectness(boolean supportsCorrectness);
}
