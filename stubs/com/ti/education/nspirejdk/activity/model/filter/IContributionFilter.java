/*
 * Stand-in for the activity plug-in kit's filter of contributions.
 */
package com.ti.education.nspirejdk.activity.model.filter;

import com.ti.education.nspirejdk.activity.model.IContribution;

import java.util.Collection;

/**
 * Picks contributions out of a collection.
 */
public interface IContributionFilter {

    /**
     * @return the contributions that pass, in a new collection; the argument is left as it is
     */
    Collection<IContribution> filterContributions(Collection<IContribution> contributions);
}
