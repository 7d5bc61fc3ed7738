package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;

import javax.swing.JTable;

/**
 * Selection change in one of the tables that make up a single assignment's table: the table the
 * cell is in and the cell, in that table's view coordinates.
 */
public class PortfolioSingleAssignmentSelectionEvent extends PortfolioSelectionEvent {

    /**
     * The source is the whole single assignment table, while this is the inner table holding the
     * cell. The row and column are in this table's view coordinates, not the source's.
     */
    private final JTable actualTable;
    private final int currentRow;
    private final int currentColumn;

    /**
     * @param source the single assignment table
     * @param actualTable the table of the selected cell
     * @param currentRow the selected row, or -1
     * @param currentColumn the selected column, or -1
     * @param selection the selected cells
     * @param isPortfolioPanelShown whether the portfolio panel is on screen
     */
    public PortfolioSingleAssignmentSelectionEvent(PortfolioSingleAssignmentTable source, JTable actualTable, int currentRow,
            int currentColumn, PortfolioSelection selection, boolean isPortfolioPanelShown) {
        // The source, selection and isPortfolioPanelShown fields come from
        // PortfolioSelectionEvent.
        this.source = source;
        this.actualTable = actualTable;
        this.currentRow = currentRow;
        this.currentColumn = currentColumn;
        this.selection = selection;
        this.isPortfolioPanelShown = isPortfolioPanelShown;
    }

    public JTable getActualTable() {
        return actualTable;
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public int getCurrentColumn() {
        return currentColumn;
    }

    @Override
    public PortfolioSingleAssignmentTable getSource() {
        // The cast holds because the constructor accepts only a PortfolioSingleAssignmentTable.
        return (PortfolioSingleAssignmentTable) source;
    }

    @Override
    public ClassRecordEvent getClassRecordEvent() {
        // Taken from the table, not from the selection as the summary event does.
        return getSource().getClassRecordEvent();
    }
}
