package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.portfoliows.model.PortfolioItem;

import java.util.List;

/**
 * The cells selected in one column of a portfolio table: the column's event, the selected rows and
 * the portfolio items in them.
 */
public class PortfolioTableCellSelection implements PortfolioSelection {

    /**
     * The list and the array are stored as given, so later changes by the caller show through.
     */
    private final ClassQueueHistoryElement workingColumnEvent;
    private final List<PortfolioItem> selectedCellItems;
    private final int[] selectedRows;
    private final int workingColumn;

    /**
     * @param workingColumnEvent the event of the selected column, or null
     * @param selectedCellItems the portfolio items of the selected cells, which may be none
     * @param selectedRows the selected rows
     * @param workingColumn the selected column, or -1
     */
    public PortfolioTableCellSelection(ClassQueueHistoryElement workingColumnEvent, List<PortfolioItem> selectedCellItems,
            int[] selectedRows, int workingColumn) {
        this.workingColumnEvent = workingColumnEvent;
        this.selectedCellItems = selectedCellItems;
        this.selectedRows = selectedRows;
        // -1 goes with a null event when no assignment column is selected. The index is a column
        // of the scores table.
        this.workingColumn = workingColumn;
    }

    @Override
    public ClassQueueHistoryElement getWorkingColumnEvent() {
        return workingColumnEvent;
    }

    @Override
    public List<PortfolioItem> getSelectedCellItems() {
        return selectedCellItems;
    }

    @Override
    public int[] getSelectedRows() {
        return selectedRows;
    }

    @Override
    public int getWorkingColumn() {
        return workingColumn;
    }
}
