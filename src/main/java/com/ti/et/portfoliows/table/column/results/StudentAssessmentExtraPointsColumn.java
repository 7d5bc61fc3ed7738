/*
 * Shows and edits each student's extra points and, through its header, the maximum extra points
 * for the whole assessment. Every edit writes into the analysis model and fires an analysis data
 * change, so listening tables such as ResultsColumnDataTableModel re-sort and refresh. It then
 * saves the analysis file with the superclass's mCre event.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ResultsColumnData;

public class StudentAssessmentExtraPointsColumn extends ResultsColumnData {
    
    /**
     * Starts at 0 and holds the last header value. It is the fallback for the EX_MAX row when the
     * model has no value.
     */
    public double maxExtraPoints =new Double(0);
    public static final ColumnData.SummaryRowType ROW_AVERAGE =
        new ColumnData.SummaryRowType("AVERAGE");
    public static final ColumnData.SummaryRowType ROW_EX_MAX =
        new ColumnData.SummaryRowType("EX_MAX");
    
	private final AssessmentAnalysisModel aam;
	
	
	public StudentAssessmentExtraPointsColumn(String headerKey, AssessmentAnalysisModel model, ClassRecordEvent event) {
        super(headerKey, model, event);
        this.aam = model;
	}
	
	public Object getValue(StudentResultsModel model) {
		Object value;
		if (model == null) {
			// A missing results model shows 0.0 instead of failing.
			value = new Double(0);
		} else {
			value = model.getStudentExtraPoints();
		}
		return value;
	}
	
	@Override
	public void setHeaderValue(Object value) {
	    // The value must be a non-null Double; anything else fails on the cast or the unboxing
	    // before the model is touched.
	    maxExtraPoints = (Double)value;
	    aam.setAssessmentExtraPoints(maxExtraPoints);
        aam.fireAnalysisDataChanged();
        AssessmentAnalysisTool.saveAnalysisFile(mCre, aam, false);
	}
	public void setValue(Participant participant, Object value) {
        // The participant must have a results model and the value must be a Double. The model is
        // updated before the change event, so listeners read the new number.
        this.getStudentResultsModel(participant).setStudentExtraPoints((Double)value);
        aam.fireAnalysisDataChanged();
        AssessmentAnalysisTool.saveAnalysisFile(mCre, aam, false);
    }
    public Class<?> getColumnClass() {
		return Double.class;
	}
    
    
    /* (non-Javadoc)
     * @see com.ti.eps.content.dataModel.analysis.AbstractColumnData#getSummaryRowValue
     *                     (com.ti.eps.content.dataModel.analysis.ColumnData.SummaryRowType)
     */
    @Override
    protected Object getSummaryRowValue(SummaryRowType summaryRowType, Object suffix) {
        Object value = super.getSummaryRowValue(summaryRowType, suffix);
        if (value == null) {
            if (ROW_AVERAGE.equals(summaryRowType)) {
                value = this.aam.getAverageStudentAssessmentExtraPoints();
                if (suffix != null) {
                    value += suffix.toString();
                }
            } else if (ROW_EX_MAX.equals(summaryRowType)) {
                // The model's stored maximum is preferred; the local field supplies the value only
                // when that maximum is null.
                if(this.aam.getAssessmentExtraPoints()==null)
                    value =maxExtraPoints;
                else
                    value =this.aam.getAssessmentExtraPoints();
            }
        }
        return value;
    }
}
