/*
 * Shows one item's answer from each student as plain text parsed from RTF, plus a CORRECT summary
 * row that lists the item's correct answers. Student cells are read-only. Only the summary row can
 * be edited, and doing so marks answers correct in the shared analysis model and fires its change
 * event. The item id is held through a weak reference, so once it is collected elsewhere, lookups
 * see null and the column yields null values.
 */
package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.et.assessment.AnswerId;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentItemResponseModel;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.ColumnDataTableModel;
import com.ti.et.portfoliows.table.ResultsColumnData;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class StudentResponseColumn extends ResultsColumnData {
    /**
     * Starts as an empty weak reference, so getItemId returns null until setItemId runs. The
     * column never keeps the ItemId alive itself.
     */
    private Reference<ItemId> itemId = new WeakReference<>(null);
    private final AssessmentAnalysisModel aam;

    public static final ColumnData.SummaryRowType ROW_CORRECT = new ColumnData.SummaryRowType("CORRECT");

    public StudentResponseColumn(AssessmentAnalysisModel aam, ItemId itemId) {
        // The column name is taken from the item id's toString.
        this(itemId.toString(), aam, itemId);
    }

    public StudentResponseColumn(String name, AssessmentAnalysisModel aam, ItemId itemId) {
        super(name, aam);
        this.aam = aam;
        setItemId(itemId);
    }

    /**
     * Sets the itemId
     * @param itemId The ItemId to set.
     */
    public void setItemId(ItemId itemId) {
        this.itemId = new WeakReference<>(itemId);
    }

    /**
     * Gets the itemId.
     * @return Returns the itemId.
     */
    public ItemId getItemId() {
        return this.itemId.get();
    }

    @Override
    public Object getValue(StudentResultsModel srm) {
        String parseString = null;

        ItemId itemId = null;
        String responseString = null;

        itemId = getItemId();
        if (itemId != null) {
            // srm is not null-checked here, so callers must pass a non-null results model whenever
            // an item id is present.
            StudentItemResponseModel sirm = srm.getStudentItemResponse(itemId);
            responseString = aam.getResponseStringFromAnswers(itemId, sirm.getAnswerIds());
            // Converts the RTF response text into the display string shown in the cell.
            parseString = ColumnDataTableModel.parseRTFString(responseString);
        }
        return parseString;
    }

    @Override
    public Class<?> getColumnClass() {
        return String.class;
    }

    @Override
    public boolean isCellEditable(Object o) {
        return false;
    }

    /**
     * Retrieves the value of the summary-row-id having the specified SummaryType
     */
    @Override
    protected Object getSummaryRowValue(SummaryRowType type, Object value) {
        Object correctAnswers = super.getSummaryRowValue(type, value);
        ItemId itemId = getItemId();
        // A value from the superclass takes precedence. The correct answers are only computed when
        // super returned null and the item id is still reachable.
        if ((correctAnswers == null) && (itemId != null)) {
            if (ROW_CORRECT.equals(type)) {
                String responseString = aam.getResponseStringFromAnswers(itemId, aam.getCorrectAnswers(itemId));
                correctAnswers = ColumnDataTableModel.parseRTFString(responseString);
            }
        }
        return correctAnswers;
    }//getSummaryRowValue

    /**
     * Check to see if the summary row is editable.
     * Returns true for the correct response row when there are student results.
     */
    @Override
    protected boolean isSummaryRowEditable(ColumnData.SummaryRowType type) {
        boolean editable = false;
        // With no student results (size 0), the correct row stays read-only.
        if (ROW_CORRECT.equals(type) && aam.getStudentResultsModels().size() > 0) {
            editable = true;
        }
        return editable;
    }

    /**
     * Stores the value having the summary-row-id with the specified SummaryType
     */
    protected void setSummaryRowValue(SummaryRowType type, Object value) {
        if (ROW_CORRECT.equals(type)) {
            ItemId itemId = getItemId();
            if (null != itemId) {
                // A String marks one answer correct and an AnswerId[] marks several. Any other
                // value type marks nothing, yet the change event below still fires.
                if (value instanceof String) {
                    aam.markAnswerCorrect(itemId, value.toString());
                } else if (value instanceof AnswerId[]) {
                    AnswerId[] answers = (AnswerId[])value;
                    aam.markAnswersCorrect(itemId, answers);
                }
                aam.fireAnalysisDataChanged();
            }
        }
    }//setSummaryRowValue

    @Override
    public void setValue(Participant p, Object o) {
        // this column is not editable
    }
}
