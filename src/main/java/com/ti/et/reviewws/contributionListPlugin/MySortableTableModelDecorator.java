package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.userPropertyManagement.implementation.IUserPropertyManagement;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * The contributions table's rows sorted by one column, up or down: a click on a column's header
 * sorts by that column, each click in the other direction. Participants sort by name, responses
 * by text (none first), times by time. Rows are changed through the decorator and are known by
 * their place in the sorted order. The column widths and the sort come from the preferences the
 * table saved.
 */
public class MySortableTableModelDecorator extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    /** The widths of the columns when none were saved. */
    private static final int[] DEFAULT_WIDTHS = {24, 150, 250, 90};

    private final ActivityContributionTableModel model;
    private List<Integer> viewToModel = new ArrayList<Integer>();
    /**
     * Starts unsorted: the saved column only sets lastSortedColumn, and the rows keep the order
     * they were added in until setSortingStatus or a header click.
     */
    private int sortedColumn = -1;
    private boolean sortedDescending;
    private int lastSortedColumn;
    private boolean lastSortedColumnAscending;

    public MySortableTableModelDecorator(ActivityContributionTableModel model) {
        this.model = model;
        IUserPropertyManagement prefs = ReviewWSAPI.getApplication().getUserPropertyManager();
        lastSortedColumn = prefs.getInteger("Sorted_Column", ActivityContributionTableModel.PARTICIPANT);
        // the table saves whether it was sorted descending under this key
        lastSortedColumnAscending = !Boolean.parseBoolean(prefs.getUserProperty("Sorted_Column_Ascending"));
        // Every change to the rows comes back through tableChanged and sorts again.
        model.addTableModelListener(this);
        resort();
    }

    /**
     * Sorts the rows when a column's header is clicked: by that column, in the direction other
     * than the last sort's.
     */
    public void setTable(final JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                // A click past the last column gives a negative index and is ignored.
                int column = table.convertColumnIndexToModel(table.getTableHeader().columnAtPoint(e.getPoint()));
                if (column >= 0) {
                    sortedColumn = column;
                    // The new direction follows the last direction stored, as the saved preference
                    // or the last setSortingStatus set it.
                    sortedDescending = lastSortedColumnAscending;
                    lastSortedColumn = column;
                    resort();
                    fireTableDataChanged();
                }
            }
        });
    }

    /** Sorts the rows by the column (-1: in the order they were added), up or down. */
    public void setSortingStatus(int column, boolean ascending) {
        sortedColumn = column;
        sortedDescending = !ascending;
        lastSortedColumn = column;
        lastSortedColumnAscending = ascending;
        resort();
        fireTableDataChanged();
    }

    /** @return the column sorted by, or -1 */
    public int getSortedColumn() {
        return sortedColumn;
    }

    public boolean isSortedDescending() {
        return sortedDescending;
    }

    /** @return the column sorted by last */
    public int getLastSortedColumn() {
        return lastSortedColumn;
    }

    public boolean isLastSortedColumnAscending() {
        return lastSortedColumnAscending;
    }

    public void setLastSortedColumAscending(boolean ascending) {
        lastSortedColumnAscending = ascending;
    }

    /** @return the width of the model column, as saved, or its default width */
    public int getColumnWidths(int column) {
        // Keys count from 1: model column 2 is read from Contributions_ColumnWidth_3. Only columns
        // 0 to 3 have a default.
        return ReviewWSAPI.getApplication().getUserPropertyManager()
                .getInteger("Contributions_ColumnWidth_" + (column + 1), DEFAULT_WIDTHS[column]);
    }

    /** @return whether the column's width can change: all but the check boxes' */
    public boolean isColumnResizable(int column) {
        return column != ActivityContributionTableModel.SHOWN;
    }

    // ---------------------------------------------------------------- the sorted rows

    public int getRowCount() {
        return viewToModel.size();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(viewToModel.get(row), column);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(viewToModel.get(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, viewToModel.get(row), column);
    }

    /** The rows changed: sorts them again. */
    public void tableChanged(TableModelEvent e) {
        // Any change to a single row puts the whole order in question, so every row is sorted
        // again and the whole table is reported changed.
        resort();
        fireTableDataChanged();
    }

    private void resort() {
        // Holds model row indices in view order; a new list replaces the old, so the old one is
        // never changed.
        List<Integer> rows = new ArrayList<Integer>();
        for (int i = 0; i < model.getRowCount(); i++) {
            rows.add(i);
        }
        // A column of -1, or one the model does not have, keeps the order the rows were added in.
        if (sortedColumn >= 0 && sortedColumn < model.getColumnCount()) {
            Comparator<Integer> order = comparator(sortedColumn);
            // The sort is stable, so rows that tie keep the order they were added in, in both
            // directions.
            Collections.sort(rows, sortedDescending ? Collections.reverseOrder(order) : order);
        }
        viewToModel = rows;
    }

    private Comparator<Integer> comparator(final int column) {
        return new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                IContribution x = model.getContribution(a);
                IContribution y = model.getContribution(b);
                switch (column) {
                    case ActivityContributionTableModel.SHOWN:
                        // Hidden responses (false) come before shown ones (true).
                        return ((Boolean) model.getValueAt(a, column)).compareTo((Boolean) model.getValueAt(b, column));
                    case ActivityContributionTableModel.PARTICIPANT:
                        return compareText(name(x.getParticipant()), name(y.getParticipant()));
                    case ActivityContributionTableModel.CONTRIBUTION:
                        // Empty contributions compare as having no text, so they come first when
                        // sorting up.
                        return compareText(x.isEmptyContribution() ? null : x.getValue(),
                                y.isEmptyContribution() ? null : y.getValue());
                    default:
                        Date s = ActivityContributionTableModel.timeOf(x);
                        Date t = ActivityContributionTableModel.timeOf(y);
                        // Rows without a time come first when sorting up.
                        return s == null ? (t == null ? 0 : -1) : (t == null ? 1 : s.compareTo(t));
                }
            }
        };
    }

    private static String name(IParticipant participant) {
        String name = participant.getDisplayableName();
        // A participant without a name sorts by display id.
        return name != null ? name : participant.getDisplayID();
    }

    /** Texts compare without regard to case; none comes first. */
    private static int compareText(String a, String b) {
        if (a == null || b == null) {
            // Null comes before any text, and two nulls are equal.
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }

    // ---------------------------------------------------------------- changing rows

    public void addRow(IContribution contribution) {
        model.addRow(contribution);
    }

    /** Puts the contribution in the row of the contribution of its id. */
    public void updateRowForContribution(IContribution contribution) {
        int row = modelRowOf(contribution.getId());
        if (row >= 0) {
            model.setContribution(row, contribution);
        }
    }

    /**
     * Puts the contribution in the participant's row without a contribution (or first row), or
     * adds a row for it when the participant has none.
     */
    public void updateRowForStudent(IParticipant participant, IContribution contribution) {
        int first = -1;
        for (int row = 0; row < model.getRowCount(); row++) {
            IContribution c = model.getContribution(row);
            // Participants are matched by display id, not by object.
            if (c.getParticipant().getDisplayID().equals(participant.getDisplayID())) {
                if (c.isEmptyContribution()) {
                    first = row;
                    break;
                }
                // Remember the participant's first row, but keep looking for an empty row, which
                // takes precedence.
                first = first < 0 ? row : first;
            }
        }
        // A participant with no row at all gets a new row at the end.
        if (first < 0) {
            model.addRow(contribution);
        } else {
            model.setContribution(first, contribution);
        }
    }

    public void removeRowByContributionId(IContributionId id) {
        int row = modelRowOf(id);
        if (row >= 0) {
            model.removeRow(row);
        }
    }

    public void removeAllRows() {
        model.removeAllRows();
    }

    private int modelRowOf(IContributionId id) {
        for (int row = 0; row < model.getRowCount(); row++) {
            // A null id matches no row.
            if (id != null && id.equals(model.getContribution(row).getId())) {
                return row;
            }
        }
        return -1;
    }

    /** @return the place in the sorted order of the row of the contribution of that id, or -1 */
    public int getRowIndexForContributionId(IContributionId id) {
        // An id with no row gives -1, which no view entry equals, so the result is -1.
        return viewToModel.indexOf(modelRowOf(id));
    }

    /** @return the place in the sorted order of the participant's first row, or -1 */
    public int getRowIndexForParticipantDisplayId(String displayId) {
        // Scans in view order, so the first row of the participant in the current sort is found.
        for (int row = 0; row < viewToModel.size(); row++) {
            if (model.getContribution(viewToModel.get(row)).getParticipant().getDisplayID().equals(displayId)) {
                return row;
            }
        }
        return -1;
    }
}
