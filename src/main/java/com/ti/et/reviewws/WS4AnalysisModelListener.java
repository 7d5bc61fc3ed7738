/*
 * Loads one student's responses whenever a student results model is added, using the models in the
 * shared WS4ModelHolder. Events are dropped at once while ignoreEvents is set, or later on the
 * event thread if monitoring mode is on.
 */
package com.ti.et.reviewws;

import com.ti.et.assessment.AnalysisModelAdapter;
import com.ti.et.assessment.AnalysisModelEvent;

import javax.swing.SwingUtilities;

class WS4AnalysisModelListener extends AnalysisModelAdapter {
    private WS4ModelHolder ws4ModelHolder = null;
    private boolean ignoreEvents = false;
    
    WS4AnalysisModelListener(WS4ModelHolder ws4ModelHolder) {
        this.ws4ModelHolder = ws4ModelHolder;
    }
    
    public void ignoreEvents(boolean ignore) {
        ignoreEvents = ignore;
    }

    public void studentResultsModelAdded(final AnalysisModelEvent evt) {
        if (ignoreEvents) {
            return;
        }
        // Queued on the Swing event thread, so monitoringMode and the holder's models are read
        // when the task runs, not when the event arrived.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (ws4ModelHolder.monitoringMode) {
                    // Ignore student response events while in monitoring mode.
                    return;
                }
                int participantId = evt.getStudentResultsModel().getParticipantId();
                ReviewWSAPI.loadStudentResponses(ws4ModelHolder.aam, ws4ModelHolder.adm, participantId);
            }
        });
    }
}
