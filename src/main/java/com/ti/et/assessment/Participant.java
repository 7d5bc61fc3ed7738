package com.ti.et.assessment;

import com.ti.education.nspirejdk.activity.model.IParticipant;

/**
 * Someone whose answers an assessment analysis scores: a row of the results tables and the key of
 * a {@link StudentResultsModel}. The data views of the Review workspace show participants too.
 */
public interface Participant extends IParticipant {
}
