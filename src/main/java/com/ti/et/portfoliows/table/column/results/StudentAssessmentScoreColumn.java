/*
 * Shows each student's assessment score from the analysis model as a read-only Double, with
 * average and maximum summary rows.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ResultsColumnData;

public class StudentAssessmentScoreColumn extends ResultsColumnData {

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

    public StudentAssessmentScoreColumn(String headerKey,
            AssessmentAnalysisModel model) {
        super(headerKey, model);
        this.aam = model;
    }

    /**
     * @see com.ti.et.portfoliows.table.ResultsColumnData#getValue(com.ti.et.assessment.StudentResultsModel)
     */
    public Object getValue(StudentResultsModel model) {
        Double score;
        if (model == null) {
            // A null results model shows 0.0.
            score = new Double(0.0);
        } else {
            // The score is computed against this column's analysis model.
            score = model.getStudentAssessmentScore(this.aam);
        }
        return score;
    }

    /**
     * @see com.ti.eps.content.dataModel.analysis.ColumnData#getColumnClass()
     */
    public Class<?> getColumnClass() {
        return Double.class;
    }
    
    /**
     * Edits are ignored; the score is derived and is not stored by this column.
     */
    public void setValue(Participant participant, Object value) {
    }
    
    /**
     * @see com.ti.et.portfoliows.table.ResultsColumnData#getSummaryRowValue(com.ti.eps.content.dataModel.analysis.ColumnData.SummaryRowType, java.lang.Object)
     */
    protected Object getSummaryRowValue(SummaryRowType summaryRowType, Object suffix) {
        // The superclass value takes precedence; AVERAGE and MAX are filled in only when it is
        // null.
        Object value = super.getSummaryRowValue(summaryRowType, suffix);
        if (value == null) {
            if (ROW_AVERAGE.equals(summaryRowType)) {
                value = this.aam.getAverageStudentAssessmentScore();
                if (suffix != null) {
                    // Concatenation makes the row a String, such as an average of 7.5 followed by
                    // the suffix; without a suffix the number object is kept.
                    value = value + suffix.toString();
                }
            } else if (ROW_MAX.equals(summaryRowType)) {
                double max = this.aam.getMaximumAssessmentScore();
                // The primitive max is boxed to a Double, so a maximum of 20 prints as 20.0 when a
                // suffix is appended.
                value = max;
                if (suffix != null) {
                    value = value + suffix.toString();
                }
            }
        }
        return value;
    }
}
