package com.ti.et.portfoliows.table.column.results;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.ItemModel;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.StudentItemResponseModel;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentReassessDialog;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentReassessDialog.ReassessDialogOptions;
import com.ti.et.portfoliows.table.ResultsColumnData;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.util.Percentage;

import javax.swing.JOptionPane;

/**
 * StudentColumn contains all the scores
 * for each StudentResultsModel for an item.  The additional
 * column information is the computed table data for each
 * student and item.
 *
 */
public class StudentItemScoreColumn extends ResultsColumnData {
    /**
     * Null until the constructor calls setItemId, and it stays null if a null id is passed; every
     * method below then falls back to a default value or does nothing.
     */
    private ItemId itemId = null;
    protected final AssessmentAnalysisModel aam;
    private IResourceManagement mResourceManagement;

    //ROW_AVERAGE, ROW_MAX and EXCLUDED are used
    public static final ColumnData.SummaryRowType ROW_AVERAGE = new ColumnData.SummaryRowType("AVERAGE");
    public static final ColumnData.SummaryRowType EXCLUDED = new ColumnData.SummaryRowType("EXCLUDED");
    public static final ColumnData.SummaryRowType ROW_MAX = new ColumnData.SummaryRowType("MAX");

    /*
     * CTOR that uses the question number of the item as the column name
     */
    public StudentItemScoreColumn(AssessmentAnalysisModel aam, ItemId id, IResourceManagement resourceManagement) {
        // The question number of the item becomes the column name, and no class record is passed.
        this(aam.getQuestionNum(aam.getItemModel(id)), aam, null, id, resourceManagement);
    }

    /*
     * CTOR 2  passes the column name up to super.
     * @param String name - column name
     * @param AssessmentAnalysisModel aam
     * @param ClassRecordEvent record
     * @param ItemId itemId
     */
    public StudentItemScoreColumn(String name, AssessmentAnalysisModel aam, ClassRecordEvent record, ItemId itemId, IResourceManagement resourceManagement) {
        super(name, aam, record);
        this.aam = aam;
        mResourceManagement = resourceManagement;
        setItemId(itemId);
    }

    /**
     * Sets the itemId
     * @param itemId - The ItemId to set.
     */
    public void setItemId(ItemId itemId) {
        this.itemId = itemId;
    }

    /**
     * Gets the ItemId.
     * @return Returns the itemId.
     */
    public ItemId getItemId() {
        return this.itemId;
    }

    @Override
    public Object getValue(StudentResultsModel srm) {
        // A missing model or item id gives a score of 0.0 instead of null, so the column always
        // holds a Double.
        Double score = new Double(0);
        if (srm != null) {
            StudentItemResponseModel sirm = null;
            ItemId itemId = getItemId();
            if (itemId != null) {
                sirm = srm.getStudentItemResponse(itemId);
                // The score comes from the model rather than from the raw response, so it reflects
                // any override or adjusted maximum that the model applies.
                score = sirm.getScore(aam);
            }
        }
        return score;
    }

    @Override
    public boolean isCellEditable(Object o) {
        StudentResultsModel srm = getStudentResultsModel(o);
        return (srm != null);
    }

    @Override
    public boolean isExtendedFooterEditable() {
        return true;
    }

    @Override
    public boolean isCellDisabled(Object o) {
        boolean prop = false;
        StudentResultsModel srm = getStudentResultsModel(o);
        if (srm == null) {
            prop = true;
        } else {
            ItemId itemId = getItemId();
            if (itemId != null) {
                StudentItemResponseModel sirm = srm.getStudentItemResponse(itemId);
                // An item the model no longer knows is disabled. Otherwise the item's own
                // exclusion decides.
                if (aam.getItemModel(sirm.getItemId()) == null) {
                    prop = true;
                } else {
                    prop = aam.getItemModel(sirm.getItemId()).isExcluded();
                }
            }
            // An excluded student disables the cell even when the item itself is included.
            if (!prop)
                prop = srm.isExcluded();
        }
        return prop;
    }

    @Override
    public void setValue(Participant participant, Object aValue) {
        StudentResultsModel srm = getStudentResultsModel(participant);
        if (srm != null) {
            StudentItemResponseModel sirm = null;
            ItemId itemId = null;
            itemId = getItemId();
            if (itemId != null) {
                sirm = srm.getStudentItemResponse(itemId);
                Double score = null;
                try {
                    // Null or text that does not parse becomes 0, so clearing a cell or typing
                    // text records a score of zero.
                    if (aValue == null) {
                        score = new Double(0);
                    } else {
                        score = new Double(aValue.toString());
                    }
                } catch (NumberFormatException nfe) {
                    score = new Double(0);
                }
                // Entering the computed score again removes the override rather than storing a
                // duplicate. The model is saved only when the override actually changes.
                if (sirm.getItemScore(aam) != null && sirm.getItemScore(aam).equals(score)
                        && sirm.getOverrideScore() != null) {
                    //TODO: What if removing override leaves nonzero score without ever opening set scores dialog?
                    sirm.setOverrideScore(null);
                    aam.fireAnalysisDataChanged();
                    AssessmentAnalysisTool.saveAnalysisFile(mCre, aam, false);
                } else if (sirm.getOverrideScore() == null || !sirm.getOverrideScore().equals(score)) {
                    sirm.setOverrideScore(score);
                    aam.fireAnalysisDataChanged();
                    AssessmentAnalysisTool.saveAnalysisFile(mCre, aam, false);
                }
            }
        }
    }

    @Override
    public Class<Double> getColumnClass() {
        return Double.class;
    }

    /**
     * Retrieves the value of the summary row having the specified SummaryType.
     * For the average row this is the item's average score as a percentage of
     * its maximum score, for the max row the maximum score and for the excluded
     * row whether the item is excluded. If value is not null, its toString is
     * appended to the computed value.
     * @param type The {@link SummaryRowType} of the summary row.
     * @param value Suffix appended to the computed value, may be null.
     * @return The value of the summary row having the specified SummaryType.
     */
    @Override
    protected Object getSummaryRowValue(SummaryRowType type, Object value) {
        Object computed = super.getSummaryRowValue(type, value);

        ItemModel itemModel;
        ItemId itemId = getItemId();

        if (itemId != null) {
            itemModel = aam.getItemModel(itemId);
            if (computed == null) {
                if (ROW_AVERAGE.equals(type)) {
                    if (itemModel != null) {
                        double maxScore = itemModel.getMaximumItemScore();
                        double averageScore = aam.getAverageItemScore(itemId);
                        // A zero maximum would divide by zero, so "0%" is shown instead. For
                        // example, an average of 3 on a maximum of 4 shows 75%.
                        if (maxScore == 0)
                            computed = "0%";
                        else
                            computed = new Percentage(averageScore / maxScore).toString(true);
                    }
                    // The suffix is joined by string concatenation, which turns the result into a
                    // String.
                    if (computed != null && value != null)
                        computed += value.toString();
                }//ROW_AVERAGE
                else if (ROW_MAX.equals(type)) {
                    if (itemModel != null) {
                        // Autoboxed to a Double. Adding a suffix then turns it into a String.
                        computed = itemModel.getMaximumItemScore();
                        if (value != null)
                            computed += value.toString();
                    }
                }//ROW_MAX
                else if (EXCLUDED.equals(type)) {
                    Boolean excluded = Boolean.FALSE;
                    if (itemId != null && aam.getItemModel(itemId) != null) {
                        excluded = aam.getItemModel(itemId).isExcluded();
                    }
                    computed = excluded;
                    if (value != null) {
                        // Concatenating onto a Boolean produces a String such as "true" followed
                        // by the suffix.
                        computed += value.toString();
                    }
                }//EXCLUDED
            }//computed == null
        }//itemId != null

        return computed;
    }//getSummaryRowValue

    /**
     * Stores the value having the summary-row-id with the specified SummaryType.
     *
     * @param type Unique {@link SummaryRowType} of saved value to be restored.
     * @param value Saved value to be restored.
     */
    protected void setSummaryRowValue(SummaryRowType type, Object value) {
        ItemId itemId = getItemId();
        if (ROW_MAX.equals(type)) {
            if (itemId != null) {
                ItemModel itemModel = aam.getItemModel(itemId);

                double myMax;
                ReassessDialogOptions result = ReassessDialogOptions.CANCEL;
                try {
                    // Negative entries are clamped to 0. For example, "-5" sets a maximum of 0.
                    myMax = Math.max(0, Double.parseDouble(String.valueOf(value)));
                    if (itemModel.getMaximumItemScore() != myMax) {
                        // The dialog is consulted only when the maximum actually changes; a cancel
                        // leaves the model untouched.
                        result = checkReassess();
                        if (result != ReassessDialogOptions.CANCEL) {
                            aam.adjustMaximumScore(itemModel.getItemId(), myMax, (result == ReassessDialogOptions.REASSESS));
                            aam.fireAnalysisDataChanged();
                            AssessmentAnalysisTool.saveAnalysisFile(mCre, aam, false);
                        }
                    }
                } catch (NumberFormatException nfe) {
                    // Unparseable input, which includes a null value, resets the maximum to 0.
                    // result is still CANCEL here, so the reassess flag passed is always false.
                    if (itemModel.getMaximumItemScore() != 0) {
                        aam.adjustMaximumScore(itemModel.getItemId(), new Double(0), (result == ReassessDialogOptions.REASSESS));
                        aam.fireAnalysisDataChanged();
                        AssessmentAnalysisTool.saveAnalysisFile(mCre, aam, false);
                    }
                }
            }
        }//ROW_MAX
        else if (EXCLUDED.equals(type)) {
            if (itemId != null) {
                ItemModel itemModel = aam.getItemModel(itemId);

                // The value must be a Boolean. Any other type throws ClassCastException.
                Boolean excl = (Boolean) value;
                boolean excluded = itemModel.isExcluded();
                if (excluded != excl.booleanValue()) {
                    itemModel.setExcluded(excl);
                    // Unlike the max row, an exclusion change fires the event but does not save
                    // the analysis file.
                    aam.fireAnalysisDataChanged();
                }
            }
        }//EXCLUDED
    }//setSummaryRowValue

    @Override
    protected boolean isSummaryRowEditable(SummaryRowType type) {
        boolean editable = false;
        // Only the max and excluded rows can be edited; the average row is read-only.
        if (ROW_MAX.equals(type) || EXCLUDED.equals(type)) {
            editable = true;
        }
        return editable;
    }

    /*
     * helper method to get the user's choice from the Reassess dialog.
     * Do not call directly, call through setSummaryRowValue
     */
    private ReassessDialogOptions checkReassess() {
        ReassessDialogOptions result;

        PortfolioSingleAssignmentReassessDialog mPSAReassessDialog = PortfolioSingleAssignmentReassessDialog.getInstance();

        // The shared dialog is expected to hold the user's answer already. This method only reads
        // that answer; it never shows the dialog.
        if (mPSAReassessDialog.getDialogResult() == JOptionPane.OK_OPTION) {
            result = mPSAReassessDialog.getReassessResult();
        } else {
            // After a cancel the dialog is put back to OK and its cancel state is restored, so the
            // next edit does not see a stale cancel.
            mPSAReassessDialog.setDialogResult(JOptionPane.OK_OPTION);
            mPSAReassessDialog.restoreCancel();
            result = ReassessDialogOptions.CANCEL;
        }
        return result;
    }//checkReassess
}
