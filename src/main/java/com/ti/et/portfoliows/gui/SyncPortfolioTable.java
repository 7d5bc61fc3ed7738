package com.ti.et.portfoliows.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A portfolio table with header rows of its own: another table (the custom header view) shown
 * between this table's column header and its rows, which scrolls sideways with it and whose
 * columns keep this table's widths and order.
 */
public class SyncPortfolioTable extends PortfolioTable {

    private static final long serialVersionUID = 1L;

    /** The table shown as header rows above this one, or null. */
    protected Component customHeaderViewPort;

    public SyncPortfolioTable(TableModel model) {
        super(model);
    }

    /** Shows the component, a table of header rows, under this table's column header. */
    public void setCustomHeaderViewPort(Component view) {
        customHeaderViewPort = view;
        // Reinstalls the header now when the table already sits in a scroll pane; otherwise JTable
        // does it when the table is added. Null goes back to the plain column header.
        configureEnclosingScrollPane();
    }

    /** Puts this table's column header and the header rows together in the column header. */
    @Override
    protected void configureEnclosingScrollPane() {
        // Super puts only this table's header into the column header; it is replaced below by a
        // panel that holds both.
        super.configureEnclosingScrollPane();
        Container parent = getParent();
        if (customHeaderViewPort != null && parent instanceof JViewport && parent.getParent() instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) parent.getParent();
            // Only the scroll pane's main view gets the header rows, not a table shown as a row or
            // column header.
            if (scrollPane.getViewport().getView() == this) {
                // A new panel on each call; adding the table header moves it out of the viewport
                // super placed it in.
                JPanel header = new JPanel(new BorderLayout());
                header.add(getTableHeader(), BorderLayout.NORTH);
                // header rows whose columns keep their widths must not be stretched to the width
                boolean keepsWidths = customHeaderViewPort instanceof JTable
                        && ((JTable) customHeaderViewPort).getAutoResizeMode() == JTable.AUTO_RESIZE_OFF;
                // WEST keeps the header rows at their preferred width, while CENTER stretches them
                // across the panel.
                header.add(customHeaderViewPort, keepsWidths ? BorderLayout.WEST : BorderLayout.CENTER);
                scrollPane.setColumnHeaderView(header);
            }
        }
    }

    /** @return whether a selection here is mirrored in the header rows */
    public boolean isSingleColumnSelectionModeEnabled() {
        // Mirroring needs a portfolio table above and cell selection on; anything else is not
        // mirrored.
        return customHeaderViewPort instanceof PortfolioTable && getCellSelectionEnabled();
    }

    /**
     * @return whether this table leads its header rows, which it does unless the user works in
     *         the header rows
     */
    public boolean isMaster() {
        // With no header rows this table always leads.
        return customHeaderViewPort == null || !customHeaderViewPort.isFocusOwner();
    }

    /**
     * Keeps the columns of the header rows as wide as, and in the order of, this table's columns.
     */
    public class ColWidthColumnModelListener implements TableColumnModelListener {

        @Override
        public void columnMarginChanged(ChangeEvent e) {
            if (customHeaderViewPort instanceof JTable) {
                TableColumnModel mine = getColumnModel();
                TableColumnModel theirs = ((JTable) customHeaderViewPort).getColumnModel();
                // A shared column model already gives both tables the same widths, so there is
                // nothing to copy.
                if (mine != theirs) {
                    // Only the columns both tables have are matched; extra columns keep their own
                    // width.
                    for (int i = 0; i < Math.min(mine.getColumnCount(), theirs.getColumnCount()); i++) {
                        int width = mine.getColumn(i).getWidth();
                        // The preferred width is set as well, so a later layout of the header rows
                        // does not bring back the old width.
                        theirs.getColumn(i).setPreferredWidth(width);
                        theirs.getColumn(i).setWidth(width);
                    }
                }
            }
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
            // Equal indexes are reported while a column is dragged without changing place, and
            // there is nothing to move then.
            if (customHeaderViewPort instanceof JTable && e.getFromIndex() != e.getToIndex()) {
                JTable header = (JTable) customHeaderViewPort;
                // Indexes past the header rows' last column are skipped, since moveColumn would
                // fail on them.
                if (header.getColumnModel() != getColumnModel() && e.getFromIndex() < header.getColumnCount()
                        && e.getToIndex() < header.getColumnCount()) {
                    header.moveColumn(e.getFromIndex(), e.getToIndex());
                }
            }
        }

        @Override
        public void columnAdded(TableColumnModelEvent e) {
            // the header rows are given their columns with this table's
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
            // the header rows lose their columns with this table's
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
            // the selection is mirrored by changeSelection
        }
    }
}
