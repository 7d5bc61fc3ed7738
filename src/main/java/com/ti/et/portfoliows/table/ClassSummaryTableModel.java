package com.ti.et.portfoliows.table;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.PersonParticipant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.table.column.results.StudentAssessmentExtraPointsColumn;
import com.ti.et.portfoliows.table.column.results.StudentAssessmentPercentageScoreColumn;
import com.ti.et.portfoliows.table.column.results.StudentAssessmentScoreColumn;
import com.ti.et.portfoliows.table.column.results.StudentExtendedItemScoreColumn;
import com.ti.et.portfoliows.table.column.results.StudentItemScoreColumn;
import com.ti.et.portfoliows.table.column.results.StudentResponseColumn;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * One assignment's results as one table: the summary rows (maximum points, class average,
 * excluded, correct answer) and then a row per student. Column 0 names the rows; then come, for
 * each question, its score column and its response column; then the extra points, the score and
 * the percentage. The students are those of the assignment's analysis, sorted by a column.
 */
public class ClassSummaryTableModel extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    /** The summary rows, in the order shown. */
    static final ColumnData.SummaryRowType[] SUMMARY_ROWS = {StudentItemScoreColumn.ROW_MAX,
        StudentItemScoreColumn.ROW_AVERAGE, StudentItemScoreColumn.EXCLUDED, StudentResponseColumn.ROW_CORRECT};
    /**
     * One label key for each entry of SUMMARY_ROWS, in the same order.
     */
    private static final String[] SUMMARY_ROW_KEYS = {"singleAssignment.row.max", "singleAssignment.row.average",
        "singleAssignment.row.excluded", "singleAssignment.row.correct"};

    private final ResultsColumnDataTableModel results;
    private final IResourceManagement resourceManagement;
    private final int firstTotalsColumn;

    /**
     * @param aam the assignment's analysis
     * @param event the assignment, where changes are saved
     * @param resourceManagement the workspace's strings
     */
    public ClassSummaryTableModel(AssessmentAnalysisModel aam, ClassRecordEvent event, IResourceManagement resourceManagement) {
        this.resourceManagement = resourceManagement;
        results = new ResultsColumnDataTableModel(aam);
        // Each question adds two columns. For example, 3 questions give the name in 0 and the
        // questions in 1 to 6; firstTotalsColumn is 7, the score 8 and the percentage 9.
        int column = 0;
        results.addColumn(new StudentNameColumn(resourceManagement.lookupMessage("singleAssignment.column.student"), aam), column++);
        for (ItemId itemId : aam.getItemIds()) {
            String number = aam.getQuestionNum(aam.getItemModel(itemId));
            results.addColumn(new StudentExtendedItemScoreColumn(number, aam, event, itemId, resourceManagement), column++);
            results.addColumn(new StudentResponseColumn(resourceManagement.getFormattedString("singleAssignment.column.response",
                    new Object[] {number}), aam, itemId), column++);
        }
        firstTotalsColumn = column;
        results.addColumn(new StudentAssessmentExtraPointsColumn(
                resourceManagement.lookupMessage("singleAssignment.column.extraPoints"), aam, event), column++);
        results.addColumn(new StudentAssessmentScoreColumn(resourceManagement.lookupMessage("singleAssignment.column.score"), aam),
                column++);
        results.addColumn(new StudentAssessmentPercentageScoreColumn(
                resourceManagement.lookupMessage("singleAssignment.column.percentage"), aam, event, resourceManagement), column);
        // The students start sorted by name, ascending.
        results.setSortColumn(0, true);
        // Changes in the results reach this table through tableChanged.
        results.addTableModelListener(this);
    }

    /** @return how many summary rows come before the students */
    static int getSummaryRowCount() {
        return SUMMARY_ROWS.length;
    }

    /** @return the first column after the questions' columns */
    int getFirstTotalsColumn() {
        return firstTotalsColumn;
    }

    /** Keeps only the students of those user ids, when there are any. */
    void showOnlyUsers(Collection<Integer> userIDs) {
        // An empty collection leaves the rows unchanged rather than showing no students.
        if (!userIDs.isEmpty()) {
            List<Participant> shown = new ArrayList<>();
            for (Participant participant : results.getAssessmentAnalysisModel().getParticipants()) {
                Person person = getPerson(participant);
                // Participants that are no roster person are dropped when filtering.
                if (person != null && userIDs.contains(person.getUserID())) {
                    shown.add(participant);
                }
            }
            results.setRows(shown.toArray());
        }
    }

    /** Sorts the students by the column, the other way round when they already are. */
    void sortBy(int column) {
        // A new column sorts ascending. Sorting the same column again flips the direction, and
        // from descending it goes back to ascending.
        results.setSortColumn(column, results.getSortColumn() != column || !results.isSortAscending());
    }

    /** Sorts the students by the column. */
    void sortBy(int column, boolean ascending) {
        results.setSortColumn(column, ascending);
    }

    int getSortColumn() {
        return results.getSortColumn();
    }

    boolean isSortAscending() {
        return results.isSortAscending();
    }

    /** @return the participant of the student row, counted from the first student */
    Participant getParticipant(int studentRow) {
        // studentRow counts from the first student, that is, the table row minus
        // getSummaryRowCount().
        return (Participant) results.getRow(studentRow);
    }

    /** @return the student row of the participant, or -1 */
    int getStudentRow(Participant participant) {
        int found = -1;
        // The loop does not stop at a match, so when a participant appears twice, the last row is
        // returned.
        for (int row = 0; row < results.getRowCount(); row++) {
            if (results.getRow(row).equals(participant)) {
                found = row;
            }
        }
        return found;
    }

    /** @return the person of the participant, or null when it is no person of the roster */
    static Person getPerson(Participant participant) {
        return participant instanceof PersonParticipant ? ((PersonParticipant) participant).getPerson() : null;
    }

    ColumnData getColumn(int column) {
        return results.getColumn(column);
    }

    /** @return the question of the column, or null for a column of no question */
    ItemId getItemId(int column) {
        ColumnData data = results.getColumn(column);
        ItemId itemId = null;
        if (data instanceof StudentItemScoreColumn) {
            itemId = ((StudentItemScoreColumn) data).getItemId();
        } else if (data instanceof StudentResponseColumn) {
            itemId = ((StudentResponseColumn) data).getItemId();
        }
        return itemId;
    }

    /** @return whether the cell is shown greyed out */
    boolean isCellDisabled(int row, int column) {
        // Summary rows are never greyed out.
        return row >= SUMMARY_ROWS.length && results.isCellDisabled(row - SUMMARY_ROWS.length, column);
    }

    /** @return the summary row type the column answers for in the summary row */
    private static ColumnData.SummaryRowType summaryRowType(ColumnData column, int row) {
        ColumnData.SummaryRowType type = SUMMARY_ROWS[row];
        if (column instanceof StudentAssessmentExtraPointsColumn && StudentItemScoreColumn.ROW_MAX.equals(type)) {
            // the extra points' maximum is kept by the column as its header value
            type = StudentAssessmentExtraPointsColumn.ROW_EX_MAX;
        }
        return type;
    }

    /** @return whether the column keeps the values written in it: the questions' scores and the extra points */
    private static boolean isWritable(ColumnData column) {
        return column instanceof StudentItemScoreColumn || column instanceof StudentAssessmentExtraPointsColumn;
    }

    @Override
    public int getRowCount() {
        // For example, 25 students give 29 rows: 4 summary rows and then the students.
        return SUMMARY_ROWS.length + results.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return results.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return results.getColumnName(column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object value;
        if (row >= SUMMARY_ROWS.length) {
            // Student rows are shifted by the summary rows, so table row 4 is row 0 of the
            // results.
            value = results.getValueAt(row - SUMMARY_ROWS.length, column);
        } else if (column == 0) {
            // In a summary row, column 0 holds that row's label.
            value = resourceManagement.lookupMessage(SUMMARY_ROW_KEYS[row]);
        } else {
            ColumnData data = results.getColumn(column);
            value = data.getSummaryValue(summaryRowType(data, row));
        }
        return value;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        ColumnData data = results.getColumn(column);
        boolean editable;
        if (row >= SUMMARY_ROWS.length) {
            // A student's cell is editable only in a score or extra points column, and only where
            // the results also allow it.
            editable = isWritable(data) && results.isCellEditable(row - SUMMARY_ROWS.length, column);
        } else if (data instanceof StudentAssessmentExtraPointsColumn) {
            // In the extra points column only the maximum row is editable, because that value is
            // the column's header value.
            editable = StudentItemScoreColumn.ROW_MAX.equals(SUMMARY_ROWS[row]);
        } else {
            // The row labels in column 0 are never editable.
            editable = column > 0 && data.isSummaryValueEditable(SUMMARY_ROWS[row]);
        }
        return editable;
    }

    /** Writes the value; the analysis then tells the table what changed. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // Writes to cells that are not editable are ignored.
        if (isCellEditable(row, column)) {
            ColumnData data = results.getColumn(column);
            if (row >= SUMMARY_ROWS.length) {
                results.setValueAt(value, row - SUMMARY_ROWS.length, column);
            } else if (data instanceof StudentAssessmentExtraPointsColumn) {
                // A number is stored as a Double, so for example an Integer 5 becomes 5.0. Any
                // other value is passed on as it is.
                data.setHeaderValue(value instanceof Number ? Double.valueOf(((Number) value).doubleValue()) : value);
            } else {
                data.setSummaryValue(SUMMARY_ROWS[row], value);
            }
        }
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // Row numbers in the results' events count from the first student, not from the table's
        // top. So a header event is forwarded as a structure change, and any other event as a full
        // data change rather than with its rows.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }

    /** The students' names, as the class shows them. */
    private static final class StudentNameColumn extends ResultsColumnData {

        StudentNameColumn(String header, AssessmentAnalysisModel aam) {
            super(header, aam);
        }

        @Override
        public Object getValue(Object row) {
            // A row that is no roster person's participant shows as its String.valueOf text.
            Person person = row instanceof Participant ? getPerson((Participant) row) : null;
            return person == null ? String.valueOf(row) : NameFormatManager.format(person);
        }

        /** The rows of this table are participants; a results model alone names no one. */
        @Override
        public Object getValue(StudentResultsModel srm) {
            return null;
        }

        @Override
        public Class<?> getColumnClass() {
            return String.class;
        }

        @Override
        public boolean isCellEditable(Object row) {
            // Names are read only, matching the empty setValue.
            return false;
        }

        @Override
        public void setValue(Participant participant, Object value) {
            // names are not edited here
        }
    }
}
