package com.ti.et.reviewws.contributionListPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;

/**
 * The columns of the contributions table, any of which can be hidden and shown again: a column
 * hidden keeps its settings and comes back in its place. Columns are known by their index in the
 * table model.
 */
public class HideTableColumnModel extends DefaultTableColumnModel {

    private static final long serialVersionUID = 1L;

    /** All the columns, shown or hidden, by model index. */
    private final List<TableColumn> allColumns = new ArrayList<TableColumn>();

    /** Adds a column of the table; it shows. */
    @Override
    public void addColumn(TableColumn column) {
        // A column already held for that model index is replaced, so each model index has one
        // column.
        allColumns.remove(getColumnByModelIndex(column.getModelIndex()));
        allColumns.add(column);
        // Kept in model-index order, so setAllColumnsVisible brings columns back from left to
        // right.
        Collections.sort(allColumns, new Comparator<TableColumn>() {
            public int compare(TableColumn a, TableColumn b) {
                return Integer.compare(a.getModelIndex(), b.getModelIndex());
            }
        });
        // New columns go after the shown ones.
        super.addColumn(column);
    }

    /** Takes the column out of the table for good (hiding a column keeps it). */
    @Override
    public void removeColumn(TableColumn column) {
        allColumns.remove(column);
        // removeColumn is the only way a column leaves allColumns.
        super.removeColumn(column);
    }

    /** @return the column of that model index, shown or hidden; null when there is none */
    public TableColumn getColumnByModelIndex(int modelIndex) {
        for (TableColumn column : allColumns) {
            if (column.getModelIndex() == modelIndex) {
                return column;
            }
        }
        return null;
    }

    /** @return how many columns the table has, shown or hidden */
    public int getTotalColumnCount() {
        return allColumns.size();
    }

    public boolean isColumnVisible(int modelIndex) {
        // An unknown model index finds no column and counts as hidden.
        return tableColumns.contains(getColumnByModelIndex(modelIndex));
    }

    /**
     * @return the place among the shown columns of the column of that model index, or -1 when it
     *         is hidden
     */
    public int getVisibleColumnIndexByModelIndex(int modelIndex) {
        return tableColumns.indexOf(getColumnByModelIndex(modelIndex));
    }

    /**
     * Shows or hides the column of that model index; a column shown comes back after the shown
     * columns of lower model index.
     */
    public void setColumnVisible(int modelIndex, boolean visible) {
        TableColumn column = getColumnByModelIndex(modelIndex);
        // Unknown columns, or columns already in the wanted state, are left as they are.
        if (column == null || visible == isColumnVisible(modelIndex)) {
            return;
        }
        if (!visible) {
            // This calls the superclass directly so the column stays in allColumns.
            super.removeColumn(column);
            return;
        }
        // For example, with model columns 0, 1 and 3 shown, showing 2 gives place 2: it is added
        // at the end and then moved between 1 and 3.
        int place = 0;
        for (TableColumn shown : Collections.list(getColumns())) {
            if (shown.getModelIndex() < modelIndex) {
                place++;
            }
        }
        super.addColumn(column);
        moveColumn(getColumnCount() - 1, place);
    }

    /** Shows every column. */
    public void setAllColumnsVisible() {
        for (TableColumn column : new ArrayList<TableColumn>(allColumns)) {
            setColumnVisible(column.getModelIndex(), true);
        }
    }
}
