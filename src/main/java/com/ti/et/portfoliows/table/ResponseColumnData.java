package com.ti.et.portfoliows.table;

import com.ti.eps.content.dataModel.analysis.AbstractColumnData;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.ItemModel;
import com.ti.et.assessment.StudentItemResponseModel;

/**
 * Column base for rows that may be either a student's item response or an item model, sharing one
 * disabled-cell rule.
 */
public abstract class ResponseColumnData extends AbstractColumnData {

    private final AssessmentAnalysisModel aam;
    
    public ResponseColumnData(String headerKey, AssessmentAnalysisModel model) {
        super(headerKey);
        this.aam = model;
    }
    
    /**
     * @param rowObject
     * @return the value for the row.
     */
    public abstract Object getValue(Object rowObject);

    /**
     * Sets the value for the specified row object.
     * 
     * @param rowObject the row object to set the value for.
     * @param value the value to set the row object to.
     */
    public abstract void setValue(Object rowObject, Object value);

    /**
     * @see com.ti.eps.content.dataModel.analysis.AbstractColumnData#isCellDisabled(java.lang.Object)
     */
    public boolean isCellDisabled(Object object) {
        boolean disable = false;
        if (object instanceof StudentItemResponseModel) {
            StudentItemResponseModel sirm = (StudentItemResponseModel)object;
            // As for the item row: a response cell is disabled when its item is excluded. The item
            // must be known to the model or the lookup result is dereferenced unchecked.
            disable = this.aam.getItemModel(sirm.getItemId()).isExcluded();
        } else if (object instanceof ItemModel) {
            ItemModel im = (ItemModel)object;
            // An item row is disabled exactly when the item is excluded.
            disable = im.isExcluded();
        }
        return disable;
    }
}
