/*
 * Stand-in for the activity plug-in kit's key of a contribution (an answer to a question).
 */
package com.ti.education.nspirejdk.activity.model;

import java.io.Serializable;

/**
 * The key of a contribution; ids are stored (serialized) with the review settings, for example as
 * the contributions the teacher hid.
 */
public interface IContributionId extends Serializable {

    /**
     * @return the contribution's place among its participant's answers to the question
     */
    int getIndex();
}
