package com.ti.et.classws.gui.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Sorts a {@link TableSorter} on clicks in its table's header: the column clicked becomes the one
 * sorted by, ascending, then descending, then not sorted (shift goes the other way). With control
 * held the column is added to the columns sorted already.
 */
public class TableSorterMouseHandler extends MouseAdapter {

    private final TableSorter sorter;

    public TableSorterMouseHandler(TableSorter sorter) {
        this.sorter = sorter;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The handler is added only to table headers, by setTableHeader.
        JTableHeader header = (JTableHeader) e.getSource();
        TableColumnModel columnModel = header.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        // -1 when the click lies past the last column.
        if (viewColumn < 0) {
            return;
        }
        // Sorting goes by the model column, whatever the column's place in the view.
        int column = columnModel.getColumn(viewColumn).getModelIndex();
        // The status is read before cancelSorting resets every column to NOT_SORTED. A plain click
        // therefore still moves on from the column's own status.
        int status = sorter.getSortingStatus(column);
        if (!e.isControlDown()) {
            sorter.cancelSorting();
        }
        // cycles NOT_SORTED, ASCENDING, DESCENDING forward, or backward with shift
        status = status + (e.isShiftDown() ? -1 : 1);
        // Adding 4 keeps the dividend positive. For example: ASCENDING 1+1=2 gives 6%3-1=-1,
        // DESCENDING; NOT_SORTED 0-1=-1 with shift gives 3%3-1=-1; DESCENDING -1-1=-2 with shift
        // gives 2%3-1=1, ASCENDING.
        status = (status + 4) % 3 - 1;
        sorter.setSortingStatus(column, status);
    }
}
