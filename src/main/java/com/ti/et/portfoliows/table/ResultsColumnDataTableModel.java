/*
 * Backs a table whose rows are the students of an assessment analysis model and whose columns must
 * all be ResultsColumnData. Rows are either the model's participants or, with the three-argument
 * constructor, its non-excluded student results models, and getResultsModel turns either kind into
 * a results model. When the table is registered as a listener, student, analysis and assignment
 * events re-sort the rows before firing a full data change, while item events only fire the
 * change. The model is passed in once and shared with subclasses through the aam field.
 */
package com.ti.et.portfoliows.table;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.et.assessment.AnalysisModelEvent;
import com.ti.et.assessment.AnalysisModelListener;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentResultsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ResultsColumnDataTableModel extends ColumnDataTableModel implements
    AnalysisModelListener {

    private static final long serialVersionUID = 1L;
    /**
     * Must be non-null: every constructor dereferences it at once.
     */
    protected AssessmentAnalysisModel aam;
    
    public ResultsColumnDataTableModel(AssessmentAnalysisModel aam) {
        this(aam, true);
    }
    
    public ResultsColumnDataTableModel(AssessmentAnalysisModel aam, boolean weak) {
        this.aam = aam;
        // The table subscribes to model events only when weak is true; otherwise it receives no
        // events after the rows are set below.
        if (weak) {
            this.aam.addAnalysisModelListener(this);
        }
        this.setRows(this.aam.getParticipants());
    }
    
    public ResultsColumnDataTableModel(AssessmentAnalysisModel aam, boolean weak, boolean exclude) {
        this.aam = aam;
        if (weak) {
            this.aam.addAnalysisModelListener(this);
        }
        // Rows here are StudentResultsModel objects, filtered so that excluded students never
        // appear. The list is turned into an array for setRows.
        this.setRows(getUnExcludedStudents(this.aam.getStudentResultsModels()).toArray());
    }
    
    /**
     * @return the assessment analysis model for this table model.
     */
    public AssessmentAnalysisModel getAssessmentAnalysisModel() {
        return this.aam;
    }
    
    /**
     * @return the results model represented by the specified row.
     */
    public StudentResultsModel getResultsModel(int row) {
        // Rows from the three-argument constructor are already results models; other rows are
        // participants.
        Object value = getRow(row);
        if (value instanceof StudentResultsModel) {
            return (StudentResultsModel) value;
        }
        // Any row that is not a results model is cast to Participant, so every row must be one of
        // these two types.
        return this.aam.getStudentResultsModel((Participant) value);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.assessment.AnalysisModelListener#itemModelAdded(com.ti.et.assessment
     * .AnalysisModelEvent)
     */
    public void itemModelAdded(final AnalysisModelEvent aae) {
        // Item changes only refresh the cells; the rows are not re-sorted.
        this.fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.assessment.AnalysisModelListener#itemModelRemoved(com.ti.et.assessment
     * .AnalysisModelEvent)
     */
    public void itemModelRemoved(AnalysisModelEvent aae) {
        this.fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.assessment.AnalysisModelListener#studentResultsModelAdded(com.ti.et.assessment
     * .AnalysisModelEvent)
     */
    public void studentResultsModelAdded(AnalysisModelEvent aae) {
        // Sorting comes before the change is fired, so the refreshed view shows the rows in sorted
        // order.
        this.sort();
        this.fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.assessment.AnalysisModelListener#studentResultsModelRemoved(com.ti.et.assessment
     * .AnalysisModelEvent)
     */
    public void studentResultsModelRemoved(AnalysisModelEvent aae) {
        this.sort();
        this.fireTableDataChanged();
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ti.et.assessment.AnalysisModelListener#analysisDataChanged(com.ti.et.assessment
     * .AnalysisModelEvent)
     */
    public void analysisDataChanged(AnalysisModelEvent aae) {
        this.sort();
        this.fireTableDataChanged();
    }
    
    /**
     * Handles when an assignment change event occurs.
     */
    public void assignmentChanged(AnalysisModelEvent aae) {
        this.sort();
        this.fireTableDataChanged();
    }
    
    public void addColumn(final ColumnData column, int position) {
        // Columns that are not ResultsColumnData are rejected before the superclass sees them, so
        // the column list holds only ResultsColumnData.
        if (column instanceof ResultsColumnData) {
            super.addColumn(column, position);
        } else {
            throw new ClassCastException(
                    "column parameter of type "
                            + column.getClass().getName()
                            + " must be an ResultsColumnData object");
        }
    }
    
    /**
     * Input order is kept. An empty collection gives an empty list, and a new list is returned on
     * each call.
     */
    private List<StudentResultsModel> getUnExcludedStudents(Collection<StudentResultsModel> students) {
        Iterator<StudentResultsModel> iterator = students.iterator();
        ArrayList<StudentResultsModel> list = new ArrayList<StudentResultsModel>();
        while(iterator.hasNext()) {
            StudentResultsModel srm = iterator.next();
            if (!srm.isExcluded()) {
                list.add(srm);
            }
        }
        return list;
    }
}
