package com.ti.et.portfoliows.gui;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A table of the portfolio: cells are selected one column at a time. It may serve as the header
 * rows of another table.
 */
public class PortfolioTable extends JTable {

    private static final long serialVersionUID = 1L;

    public PortfolioTable(TableModel model) {
        super(model);
        setCellSelectionEnabled(true);
        // Cells are selected as one contiguous block of rows and of columns.
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // With reordering off, view and model column order stay the same, so this table lines up
        // column for column with the table it heads or follows.
        getTableHeader().setReorderingAllowed(false);
        // Columns keep their own widths, and the table scrolls sideways instead of squeezing them.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setFillsViewportHeight(true);
    }

    /**
     * Selects every row of the column and scrolls to it.
     *
     * @param column the view column; nothing happens for a column the table doesn't have
     */
    public void selectColumn(int column) {
        // Nothing happens for an empty table or a column out of range.
        if (column >= 0 && column < getColumnCount() && getRowCount() > 0) {
            setRowSelectionInterval(0, getRowCount() - 1);
            setColumnSelectionInterval(column, column);
            scrollRectToVisible(getCellRect(0, column, true));
        }
    }
}
