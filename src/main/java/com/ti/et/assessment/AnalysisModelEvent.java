package com.ti.et.assessment;

import java.util.EventObject;

/**
 * A change of an {@link AssessmentAnalysisModel}; the model is the source. A change of a
 * student's results carries those results.
 */
public class AnalysisModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, like the source of every EventObject: a deserialized event carries no results.
     */
    private final transient StudentResultsModel studentResultsModel;

    public AnalysisModelEvent(AssessmentAnalysisModel source) {
        // A change of scoring data concerns no one student, so it carries no results.
        this(source, null);
    }

    /**
     * @param studentResultsModel the student's results that were added or removed
     */
    public AnalysisModelEvent(AssessmentAnalysisModel source, StudentResultsModel studentResultsModel) {
        super(source);
        this.studentResultsModel = studentResultsModel;
    }

    /** @return the student's results the change concerns, or null */
    public StudentResultsModel getStudentResultsModel() {
        return studentResultsModel;
    }
}
