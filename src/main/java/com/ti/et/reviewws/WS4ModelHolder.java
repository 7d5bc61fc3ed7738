/*
 * Package-private container whose fields hold the analysis and document models, monitoring flag,
 * listener, and two HashMaps keyed by ActivityGuidModel, which depend on that type's equals and
 * hashCode.
 */
package com.ti.et.reviewws;

import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.pagesorter.view.MiniDataPanel;

import java.util.HashMap;
import java.util.Map;

class WS4ModelHolder {

    protected AssessmentAnalysisModel aam; // assessment analysis model
    
    protected ActivityDocumentModel adm; // activity document model
    
    protected Map<ActivityGuidModel, ActivityListener> activityGuidModel2ActivityListener = 
            new HashMap<ActivityGuidModel, ActivityListener>();
    
    protected Map<ActivityGuidModel, MiniDataPanel> activityGuidModel2MiniDataPanel = 
            new HashMap<ActivityGuidModel, MiniDataPanel>();
    
    protected boolean monitoringMode;
    
    protected WS4AnalysisModelListener analysisModelListener;
}
