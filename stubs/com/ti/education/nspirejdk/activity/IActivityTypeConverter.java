/*
 * Stand-in for the activity plug-in kit's converter of answers: it turns the text of an answer
 * into text the math engine evaluates and into rich text the math renderer draws. NspireJDK gives
 * the converter for an answer.
 */
package com.ti.education.nspirejdk.activity;

import com.ti.education.nspirejdk.activity.model.IActivityModel;

/**
 * Converts the text of answers of one format.
 */
public interface IActivityTypeConverter {

    /**
     * An answer the converter can't convert.
     */
    class InvalidContributionException extends Exception {

        private static final long serialVersionUID = 1L;

        public InvalidContributionException(String message) {
            super(message);
        }
    }

    /**
     * @param model the model the answer belongs to, or null
     * @param contribution the answer's text
     * @return the answer as an expression the math engine evaluates
     */
    String contributionToEvaluableText(IActivityModel model, String contribution)
            throws InvalidContributionException;

    /**
     * @param model the model the answer belongs to, or null
     * @param contribution the answer's text
     * @return the answer as rich text for the math renderer
     */
    String contributionToNspireRichText(IActivityModel model, String contribution)
            throws InvalidContributionException;
}
