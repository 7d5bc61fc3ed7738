package com.ti.et.portfoliows.gui;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A rectangle of another table model: some consecutive rows of some consecutive columns, such as
 * the header rows of the assignment columns of the class summary. Changes of the other model are
 * passed on.
 */
public class TableRegionModel extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    private final TableModel source;
    private final int firstRow;
    private final int rowCount;
    private final int firstColumn;
    private final int columnCount;

    /**
     * @param source the model shown in part
     * @param firstRow the first row shown
     * @param rowCount how many rows are shown, or -1 for all rows from the first on
     * @param firstColumn the first column shown
     * @param columnCount how many columns are shown, or -1 for all columns from the first on
     */
    public TableRegionModel(TableModel source, int firstRow, int rowCount, int firstColumn, int columnCount) {
        this.source = source;
        this.firstRow = firstRow;
        this.rowCount = rowCount;
        this.firstColumn = firstColumn;
        this.columnCount = columnCount;
        // Registers with the source so its changes are passed on; the source then keeps this
        // region as a listener.
        source.addTableModelListener(this);
    }

    /** @return the column of the other model shown in the column */
    public int toSourceColumn(int column) {
        // No bounds check: with firstColumn 1, column 0 is source column 1.
        return firstColumn + column;
    }

    @Override
    public int getRowCount() {
        // With 10 source rows and firstRow 3 this gives 7 rows for -1 and 2 for a count of 2. A
        // source with fewer than 3 rows gives 0.
        int available = Math.max(0, source.getRowCount() - firstRow);
        return rowCount < 0 ? available : Math.min(rowCount, available);
    }

    @Override
    public int getColumnCount() {
        int available = Math.max(0, source.getColumnCount() - firstColumn);
        return columnCount < 0 ? available : Math.min(columnCount, available);
    }

    @Override
    public String getColumnName(int column) {
        return source.getColumnName(firstColumn + column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return source.getColumnClass(firstColumn + column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        // Indexes are not checked against the region's counts; the source decides what happens
        // past them.
        return source.getValueAt(firstRow + row, firstColumn + column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return source.isCellEditable(firstRow + row, firstColumn + column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        source.setValueAt(value, firstRow + row, firstColumn + column);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // A header-row event means the columns changed, so the region's structure changes as well.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE) {
            // Source rows become region rows: with firstRow 3, an update of rows 0 to 4 becomes
            // rows 0 to 1.
            int first = Math.max(0, e.getFirstRow() - firstRow);
            int last = Math.min(getRowCount() - 1, e.getLastRow() - firstRow);
            // An update wholly above or below the region leaves first past last, for example row 1
            // with firstRow 3 gives 0 to -2, and nothing is fired.
            if (first <= last) {
                fireTableRowsUpdated(first, last);
            }
        } else {
            fireTableDataChanged();
        }
    }
}
