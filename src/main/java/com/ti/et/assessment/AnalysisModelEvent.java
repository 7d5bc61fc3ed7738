package com.ti.et.assessment;

import java.util.EventObject;

/**
 * A change of an {@link AssessmentAnalysisModel}; the model is the source.
 */
public class AnalysisModelEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public AnalysisModelEvent(AssessmentAnalysisModel source) {
        super(source);
    }
}
