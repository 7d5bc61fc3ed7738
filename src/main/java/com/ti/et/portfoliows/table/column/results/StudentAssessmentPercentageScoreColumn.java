/*
 * Shows each student's assessment score as a Percentage and fills several summary rows: the
 * average percentage, the average final score, and two label rows whose text comes from resource
 * messages. Values are read from the analysis model and cannot be edited here. Its compare orders
 * percentage strings by their numeric value rather than as text.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ResultsColumnData;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.util.Percentage;

public class StudentAssessmentPercentageScoreColumn extends ResultsColumnData {
    /**
     * Used only to look up the localized labels for the RAW and FINAL rows.
     */
    private final IResourceManagement mResourceManagement;
    protected final AssessmentAnalysisModel aam;

    /**
     * Average percentage row.
     */
    public static final ColumnData.SummaryRowType ROW_AVERAGE =
        new ColumnData.SummaryRowType("AVERAGE");

    /**
     * Raw score row
     */
    public static final ColumnData.SummaryRowType ROW_RAW =
            new ColumnData.SummaryRowType("RAW");

    /**
     * final score row
     */
    public static final ColumnData.SummaryRowType ROW_FINAL =
            new ColumnData.SummaryRowType("FINAL");

    /**
     * Average assessment final score row
     */
    public static final ColumnData.SummaryRowType ROW_AVERAGE_FINAL =
            new ColumnData.SummaryRowType("AVERAGE FINAL");
    
    /**
     * Constructor
     * @param headerKey
     * @param model
     * @param event
     * @param resourceManagement
     */
    public StudentAssessmentPercentageScoreColumn(String headerKey,
            AssessmentAnalysisModel model, ClassRecordEvent event,
            IResourceManagement resourceManagement) {
        super(headerKey, model, event);
        this.aam = model;
        this.mResourceManagement = resourceManagement;
    }

    public Object getValue(StudentResultsModel model) {
        Object value;
        if (model == null) {
            // A null results model displays as a zero percentage.
            value = new Percentage(0.0);
        } else {
            value = model.getStudentAssessmentPercentageScore(this.aam);
        }
        return value;
    }

    public Class<?> getColumnClass() {
        return Percentage.class;
    }

    public void setValue(final Participant participant, final Object value) {
    }
    
    /**
     * @see com.ti.et.portfoliows.table.ResultsColumnData#getSummaryRowValue(com.ti.eps.content.dataModel.analysis.ColumnData.SummaryRowType, java.lang.Object)
     */
    protected Object getSummaryRowValue(SummaryRowType summaryRowType, Object suffix) {
        // A value supplied by the superclass wins; the rows below are computed only when it
        // returns null.
        Object value = super.getSummaryRowValue(summaryRowType, suffix);
        if (value == null) {
            if (ROW_AVERAGE.equals(summaryRowType)) {
                Percentage average = this.aam.getAverageStudentAssessmentPercentageScore();
                // Converted to text first, so the optional suffix is appended to a string.
                value = average.toString(true);
                if (suffix != null) {
                    value += suffix.toString();
                }
            } else if (ROW_RAW.equals(summaryRowType)) {
                // The RAW and FINAL rows hold label text, not numbers.
                value = this.mResourceManagement.lookupMessage(
                        "singleAssignment.row.raw");
            } else if (ROW_FINAL.equals(summaryRowType)) {
                value = this.mResourceManagement.lookupMessage(
                        "singleAssignment.row.final");
            } else if (ROW_AVERAGE_FINAL.equals(summaryRowType)) {
                // Without a suffix this row stays a Percentage object; with one, concatenation
                // turns it into a String.
                value = new Percentage(this.aam.getAverageStudentAssessmentFinalScore());
                if (suffix != null) {
                    value = value + suffix.toString();
                }
            }
        }
        return value;
    }
    
    public int compare(Object object1, Object object2) {
        // The superclass result is kept for any pair that is not two percentage strings.
        int value = super.compare(object1, object2);
        if ((object1 != null) && (object2 != null)) {
            String value1 = object1.toString();
            String value2 = object2.toString();
            // Both strings need a '%' after their first character. The last character is then
            // dropped and the rest parsed, so '%' must be the final character or parseDouble
            // throws NumberFormatException. Example: "85.5%" and "9%" parse to 85.5 and 9 and
            // compare as 1, while plain text order would put "85.5%" first.
            if ((value1.indexOf('%') > 0) && (value2.indexOf('%') > 0)) {
                double double1 = Double.parseDouble(
                        value1.substring(0, value1.length() - 1));
                double double2 = Double.parseDouble(
                        value2.substring(0, value2.length() - 1));
                // A three-way comparison without subtraction, giving -1, 1 or 0.
                value = double1 < double2 ? -1 : double1 > double2 ? 1 : 0;
            }
        } else {
            value = super.compare(object1, object2);
        }
        return value;
    }
}
