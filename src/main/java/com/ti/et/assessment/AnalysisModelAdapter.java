package com.ti.et.assessment;

/**
 * An {@link AnalysisModelListener} that does nothing, to extend for the events one wants.
 */
public abstract class AnalysisModelAdapter implements AnalysisModelListener {

    /**
     * Every method ignores its event, so a subclass overrides only the events it needs and the
     * rest stay silent.
     */
    public void itemModelAdded(AnalysisModelEvent aae) {
    }

    public void itemModelRemoved(AnalysisModelEvent aae) {
    }

    public void studentResultsModelAdded(AnalysisModelEvent aae) {
    }

    public void studentResultsModelRemoved(AnalysisModelEvent aae) {
    }

    public void analysisDataChanged(AnalysisModelEvent aae) {
    }
}
