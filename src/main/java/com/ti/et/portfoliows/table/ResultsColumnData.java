package com.ti.et.portfoliows.table;

import com.ti.eps.content.dataModel.analysis.AbstractColumnData;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;

/**
 * Column of a results table, whose rows are the participants of an assessment analysis model (or
 * their results models). Subclasses read a value from a student's results and write an edited
 * value for a participant; the class record event, when given, is where their changes are saved.
 */
public abstract class ResultsColumnData extends AbstractColumnData {

    private final AssessmentAnalysisModel analysisModel;
    /** The event whose analysis file the column's changes are saved to; may be null. */
    protected ClassRecordEvent mCre;

    protected ResultsColumnData(String headerKey, AssessmentAnalysisModel aam) {
        this(headerKey, aam, null);
    }

    protected ResultsColumnData(String headerKey, AssessmentAnalysisModel aam, ClassRecordEvent cre) {
        super(headerKey);
        this.analysisModel = aam;
        this.mCre = cre;
    }

    /**
     * @param row a participant or a student's results model
     * @return the results of the row's student, or null when the model has none
     */
    public StudentResultsModel getStudentResultsModel(Object row) {
        // Rows that are neither a results model nor a participant give null, so
        // getValue(StudentResultsModel) must accept null.
        StudentResultsModel srm = null;
        if (row instanceof StudentResultsModel) {
            srm = (StudentResultsModel) row;
        } else if (row instanceof Participant) {
            srm = analysisModel.getStudentResultsModel((Participant) row);
        }
        return srm;
    }

    /** @return the value of the student's results, which may be null */
    public abstract Object getValue(StudentResultsModel srm);

    /** Writes the edited value for the participant. */
    public abstract void setValue(Participant participant, Object value);

    @Override
    public Object getValue(Object row) {
        // The subclass gets null when the row is of another type or the model has no results for
        // the participant.
        return getValue(getStudentResultsModel(row));
    }

    @Override
    public void setValue(Object row, Object value) {
        // Only participant rows take edits. A value set on a results-model row, or on any other
        // row, is dropped without notice.
        if (row instanceof Participant) {
            setValue((Participant) row, value);
        }
    }
}
