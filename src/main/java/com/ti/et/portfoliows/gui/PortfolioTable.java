package com.ti.et.portfoliows.gui;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * A table of the portfolio: cells are selected one column at a time. It may serve as the header
 * rows of another table, whose selection it then mirrors: a row it doesn't have selects the
 * column in all its rows.
 */
public class PortfolioTable extends JTable {

    private static final long serialVersionUID = 1L;

    public PortfolioTable(TableModel model) {
        super(model);
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setFillsViewportHeight(true);
    }

    @Override
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
        if (rowIndex >= getRowCount()) {
            // A row of the table this one heads: the column is shown selected in every row here.
            if (getRowCount() > 0 && columnIndex >= 0 && columnIndex < getColumnCount()) {
                setRowSelectionInterval(0, getRowCount() - 1);
                setColumnSelectionInterval(columnIndex, columnIndex);
            }
        } else {
            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }
    }

    /**
     * Selects every row of the column and scrolls to it.
     *
     * @param column the view column; nothing happens for a column the table doesn't have
     */
    public void selectColumn(int column) {
        if (column >= 0 && column < getColumnCount() && getRowCount() > 0) {
            setRowSelectionInterval(0, getRowCount() - 1);
            setColumnSelectionInterval(column, column);
            scrollRectToVisible(getCellRect(0, column, true));
        }
    }
}
