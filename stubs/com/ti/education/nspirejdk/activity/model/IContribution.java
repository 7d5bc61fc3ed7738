/*
 * Stand-in for the activity plug-in kit's contribution: one answer of a participant to a
 * question.
 */
package com.ti.education.nspirejdk.activity.model;

/**
 * One answer of a participant to a question, or an empty one for a participant who gave none.
 */
public interface IContribution {

    /** @return the key, or null for an empty contribution */
    IContributionId getId();

    IParticipant getParticipant();

    /** @return the answer's text, or null for an empty contribution */
    String getValue();

    /** @return whether the answer is still being worked on (not yet final) */
    boolean getWorkingStatus();

    /** @return whether this stands for a participant who gave no answer */
    boolean isEmptyContribution();
}
