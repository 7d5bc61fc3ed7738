/*
 * Wraps each item score from the parent column in an EnhancedValue. The wrapper also carries the
 * item type, whether an override score exists, whether the student is excluded, whether a response
 * was given, and the numeric score when it is a Double.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.StudentItemResponseModel;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

public class StudentExtendedItemScoreColumn
        extends StudentItemScoreColumn {

    /**
     * Constructor
     */
    public StudentExtendedItemScoreColumn(AssessmentAnalysisModel model,
            ItemId id, IResourceManagement resourceManagement) {
        super(model, id, resourceManagement);
    }

    /**
     * Constructor
     */
    public StudentExtendedItemScoreColumn(String headerKey,
            AssessmentAnalysisModel model, ClassRecordEvent event,
            ItemId id, IResourceManagement resourceManagement) {
        super(headerKey, model, event, id, resourceManagement);
    }

    /**
     * @see com.ti.et.portfoliows.table.column.results.StudentItemScoreColumn#getValue(com.ti.et.assessment.StudentResultsModel)
     */
    public Object getValue(StudentResultsModel srm) {
        // As in the parent, srm may be null; the response state is then left unset.
        EnhancedValue enhancedValue = new EnhancedValue(super.getValue(srm));
        // The item for getItemId must be known to the model, since the lookup result is used
        // without a check.
        enhancedValue.setItemType(super.aam.getItemModel(getItemId()).getItemType());
        if (srm != null) {
            // The student must have a response model for this item, because it is dereferenced
            // without a check.
            StudentItemResponseModel sirm = srm.getStudentItemResponse(getItemId());
            // Only the missing-override case is set here; when an override exists, the flag keeps
            // the EnhancedValue's initial setting.
            if (sirm.getOverrideScore() == null) {
                enhancedValue.setHasOverrideScore(false);
            }
            enhancedValue.setExcluded(srm.isExcluded());
            enhancedValue.setResponseExistance(sirm.hasResponse());
        }
        // Numeric data is set only for Double scores; other values leave it unset.
        if (enhancedValue.getValue() instanceof Double) {
            enhancedValue.setNumericData((Double)enhancedValue.getValue());
        }
        return enhancedValue;
    }
}
