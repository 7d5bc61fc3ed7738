/*
 * A read-only spacer column that shows an empty string in every student row and ignores edits.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ResultsColumnData;

public class MarginColumn extends ResultsColumnData {
    private final AssessmentAnalysisModel aam;

    public MarginColumn(String headerKey, AssessmentAnalysisModel model) {
        super(headerKey, model);
        this.aam = model;
    }

    /* (non-Javadoc)
     * @see com.ti.et.portfoliows.table.ResultsColumnData#getValue(com.ti.et.assessment.StudentResultsModel)
     */
    public Object getValue(StudentResultsModel srm) {
        // Every row gets the same empty value, including a null results model.
        return "";
    }

    /* (non-Javadoc)
     * @see com.ti.eps.content.dataModel.analysis.ColumnData#getColumnClass()
     */
    public Class<?> getColumnClass() {
        // Reports the column's own class rather than String, so anything that picks behaviour by
        // column class sees MarginColumn.
        return MarginColumn.class;
    }

    /* (non-Javadoc)
     * @see com.ti.et.portfoliows.table.ResultsColumnData#setValue(com.ti.et.assessment.Participant, java.lang.Object)
     */
    public void setValue(Participant participant, Object value) {
    }
    
    /**
     * @see com.ti.eps.content.dataModel.analysis.AbstractColumnData#isCellEditable(java.lang.Object)
     */
    @Override
    public boolean isCellEditable(Object object) {
        // Cells are never editable, which matches the empty setValue.
        return false;
    }
}
