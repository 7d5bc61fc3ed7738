/*
 * Stand-in for the activity plug-in kit's listener of an activity model: what a data view hears
 * about the answers it shows.
 */
package com.ti.education.nspirejdk.activity.model;

import java.util.Set;

/**
 * Hears the changes of an {@link IActivityModel}.
 */
public interface IActivityListener {

    void contributionIdHidden(IContributionId contributionId);

    void contributionIdShown(IContributionId contributionId);

    void contributionReceived(IContribution contribution);

    void contributionRemoved(IContribution contribution);

    /** The contributions changed as a whole; ask the model for them again. */
    void resetContributions();

    void selectedContributionsChanged(Set<IContributionId> contributionIds);

    /** Contributions were marked correct or incorrect. */
    void correctnessChanged();
}
