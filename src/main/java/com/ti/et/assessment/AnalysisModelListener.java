package com.ti.et.assessment;

import java.util.EventListener;

/**
 * Told when an {@link AssessmentAnalysisModel} gains or loses items or students, or when its
 * scoring data changes.
 */
public interface AnalysisModelListener extends EventListener {

    void itemModelAdded(AnalysisModelEvent aae);

    void itemModelRemoved(AnalysisModelEvent aae);

    /**
     * Also told when a participant's file is read again; the event then carries the new results.
     */
    void studentResultsModelAdded(AnalysisModelEvent aae);

    void studentResultsModelRemoved(AnalysisModelEvent aae);

    void analysisDataChanged(AnalysisModelEvent aae);
}
