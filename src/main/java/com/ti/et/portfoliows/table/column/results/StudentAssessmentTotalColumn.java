/*
 * Shows each student's assessment score as a read-only Double, with average and maximum summary
 * rows. The values come from the same model calls as StudentAssessmentScoreColumn, so both columns
 * display the same numbers.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ResultsColumnData;

public class StudentAssessmentTotalColumn extends ResultsColumnData {
    
    /**
     * Average score summary row.
     */
    public static final ColumnData.SummaryRowType ROW_AVERAGE =
        new ColumnData.SummaryRowType("AVERAGE");

    /**
     * Max score summary row.
     */
    public static final ColumnData.SummaryRowType ROW_MAX =
        new ColumnData.SummaryRowType("MAX");

    
    private final AssessmentAnalysisModel aam;

    public StudentAssessmentTotalColumn(String headerKey, AssessmentAnalysisModel model) {
        super(headerKey, model);
        this.aam = model;
    }

    /**
     * @see com.ti.et.portfoliows.table.ResultsColumnData#getValue(com.ti.et.assessment.StudentResultsModel)
     */
    public Object getValue(StudentResultsModel model) {
        Object value;
        if (model == null) {
            // A null results model gives 0.0.
            value = new Double(0);
        } else {
            // The score is evaluated against the analysis model held by this column.
            value = model.getStudentAssessmentScore(this.aam);
        }
        return value;
    }

    /**
     * @see com.ti.eps.content.dataModel.analysis.ColumnData#getColumnClass()
     */
    public Class<?> getColumnClass() {
        // Matches the Double returned by getValue, including the zero for a null model.
        return Double.class;
    }
    
    /**
     * @see com.ti.et.portfoliows.table.ResultsColumnData#setValue(com.ti.et.assessment.Participant, java.lang.Object)
     */
    public void setValue(Participant participant, Object value) {
    }

    /**
     * @see com.ti.et.portfoliows.table.ResultsColumnData#getSummaryRowValue(com.ti.eps.content.dataModel.analysis.ColumnData.SummaryRowType, java.lang.Object)
     */
    protected Object getSummaryRowValue(SummaryRowType summaryRowType, Object suffix) {
        // A non-null superclass value is returned as is; otherwise AVERAGE and MAX are computed
        // from the model.
        Object value = super.getSummaryRowValue(summaryRowType, suffix);
        if (value == null) {
            if (ROW_AVERAGE.equals(summaryRowType)) {
                value = this.aam.getAverageStudentAssessmentScore();
                if (suffix != null) {
                    // With a suffix the row becomes a String, so an average of 12.5 becomes "12.5"
                    // followed by the suffix; without one, the number is returned.
                    value = value + suffix.toString();
                }
            } else if (ROW_MAX.equals(summaryRowType)) {
                double max = this.aam.getMaximumAssessmentScore();
                // Boxed to Double, so a maximum of 30 is shown as 30.0.
                value = max;
                if (suffix != null) {
                    value = value + suffix.toString();
                }
            }
        }
        return value;
    }
}
