package com.ti.et.assessment;

/**
 * Someone whose answers an assessment analysis scores: a row of the results tables and the key of
 * a {@link StudentResultsModel}.
 */
public interface Participant {
}
