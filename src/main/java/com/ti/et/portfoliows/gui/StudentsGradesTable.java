/*
 * Keeps score editing and selection for a grid of student portfolio cells. Every cell is edited
 * through one shared StudentPortfolioTableCellEditor, created once with arguments 0 and 100.
 * Selection is kept to one column at a time. When this table is master, row and column selection
 * is mirrored onto the PortfolioTable held as customHeaderViewPort. Tooltips show the event type
 * of the portfolio item under the mouse.
 */
package com.ti.et.portfoliows.gui;

import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.model.AbstractPortfolioItem;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

class StudentsGradesTable extends SyncPortfolioTable
{
	private static final long serialVersionUID = 1L;

	private final StudentPortfolioTableCellEditor portfolioTableCellEditor;

	private final PortfolioApplication mApp;
	private int workingColumn;

	public StudentsGradesTable(final PortfolioApplication app, final TableModel tModel)
	{
		super(tModel);
		mApp = app;
		portfolioTableCellEditor = new StudentPortfolioTableCellEditor(mApp, 0, 100);
		// Clearing the transfer handler removes the table's default transfer support.
		setTransferHandler(null);
	}

	@Override
	public void setCustomHeaderViewPort(final Component view)
	{
		// Only a PortfolioTable is accepted because changeSelection and selectColumn cast
		// customHeaderViewPort to PortfolioTable.
		if (view instanceof PortfolioTable)
		{
			super.setCustomHeaderViewPort(view);
		}
		else
		{
			throw new IllegalArgumentException("The students grades table only accepts a portfolio table as customHeaderViewPort");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JTable#configureEnclosingScrollPane()
	 */
	@Override
	protected void configureEnclosingScrollPane()
	{
		super.configureEnclosingScrollPane();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JTable#changeSelection(int, int, boolean, boolean)
	 */
	@Override
	public void changeSelection(final int rowIndex, final int columnIndex, final boolean toggle, boolean extend)
	{
		// Moving to another column clears the selection and drops extend. For example, with column
		// 2 selected, a shift-click on row 5 of column 3 selects only that cell instead of
		// extending across columns.
		if (workingColumn != columnIndex)
		{
			workingColumn = columnIndex;
			getSelectionModel().clearSelection();
			if (extend)
			{
				extend = !extend;
			}
		}

		super.changeSelection(rowIndex, columnIndex, toggle, extend);

		if (isSingleColumnSelectionModeEnabled() && isMaster())
		{
			((PortfolioTable) customHeaderViewPort).changeSelection(rowIndex, columnIndex, toggle, extend);
		}
		// The column selection is reset to the single clicked column after each change.
		setColumnSelectionInterval(columnIndex, columnIndex);

	}

	@Override
	public void selectColumn(final int column)
	{
		super.selectColumn(column);

		if (isMaster())
		{
			((PortfolioTable) customHeaderViewPort).selectColumn(column);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearSelection()
	{

		super.clearSelection();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.swing.JTable#setColumnModel(javax.swing.table.TableColumnModel)
	 */
	@Override
	public void setColumnModel(final TableColumnModel columnModel)
	{
		columnModel.addColumnModelListener(new ColWidthColumnModelListener());
		super.setColumnModel(columnModel);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getToolTipText(final MouseEvent event)
	{
		return getToolTipText4Cell(rowAtPoint(event.getPoint()), columnAtPoint(event.getPoint()));
	}

	/**
	 * @param row the view row index
	 * @param col the view column index
	 * @return the event type of the portfolio item in the cell, or null
	 */
	public String getToolTipText4Cell(final int row, final int col)
	{
		String tooltip = null;
		final Object value = getValueAt(row, convertColumnIndexToModel(col));

		// A cell that does not hold an AbstractPortfolioItem, such as an empty one, yields null,
		// so no tooltip is shown.
		if (value instanceof AbstractPortfolioItem)
		{
			tooltip = ((AbstractPortfolioItem) value).getEventTypeString();
		}
		return tooltip;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TableCellEditor getCellEditor(final int row, final int column)
	{
		// Row and column are ignored, so one editor instance serves every cell and holds the state
		// of the single cell being edited.
		return portfolioTableCellEditor;
	}

}
