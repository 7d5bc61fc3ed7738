/*
 * Stand-in for the activity plug-in kit's chain of contribution filters.
 */
package com.ti.education.nspirejdk.activity.model.filter;

import com.ti.education.nspirejdk.activity.model.IContribution;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Filters through several filters in turn: a contribution passes when it passes them all.
 */
public class ChainedDataFilter implements IContributionFilter {

    private final List<IContributionFilter> filters;

    /**
     * @param filters the filters, applied in list order; the list is copied
     */
    public ChainedDataFilter(List<IContributionFilter> filters) {
        this.filters = new ArrayList<IContributionFilter>(filters);
    }

    public Collection<IContribution> filterContributions(Collection<IContribution> contributions) {
        Collection<IContribution> passed = new ArrayList<IContribution>(contributions);
        for (IContributionFilter filter : filters) {
            passed = filter.filterContributions(passed);
        }
        return passed;
    }
}
