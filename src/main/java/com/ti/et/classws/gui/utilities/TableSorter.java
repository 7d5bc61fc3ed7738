package com.ti.et.classws.gui.utilities;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table model that shows the rows of another model sorted. The table's header sorts it: a
 * click on a column sorts by that column, ascending, then descending, then not at all (shift
 * goes the other way); with control held the column is added to the columns already sorted.
 * Each sorted column is a directive, "column,status"; the first one decides, the next break ties.
 */
public class TableSorter extends com.ti.eps.awt.TableSorter {

    private static final long serialVersionUID = 1L;

    /** Sorting status of a column sorted from the largest to the smallest. */
    public static final int DESCENDING = -1;
    /** Sorting status of a column that is not sorted. */
    public static final int NOT_SORTED = 0;
    /** Sorting status of a column sorted from the smallest to the largest. */
    public static final int ASCENDING = 1;

    /** A column the rows are sorted by, and in which direction. */
    protected static class Directive {
        /**
         * A model column; columns moved in the view keep their directives.
         */
        private final int column;
        private final int direction;

        Directive(int column, int direction) {
            this.column = column;
            this.direction = direction;
        }

        /** @return "column,status", as the sort order is kept */
        @Override
        public String toString() {
            return column + "," + direction;
        }
    }

    /** The model whose rows are sorted. */
    protected TableModel tableModel;
    /** The header of the table shown, whose clicks sort. */
    protected JTableHeader tableHeader;
    /** Sorts on clicks in the header. */
    protected MouseListener mouseListener;
    /** The columns sorted by, the first deciding. */
    protected final List<Directive> sortingColumns = new ArrayList<Directive>();

    /**
     * Model row for each view row, built lazily; null means it is built again on the next access.
     */
    private Integer[] viewToModel;

    public TableSorter(TableModel tableModel) {
        this.tableModel = tableModel;
        this.mouseListener = new TableSorterMouseHandler(this);
        tableModel.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                // Any change in the model may alter the rows, so the order is dropped and rebuilt
                // on the next read.
                clearSortingState();
                // A header-row event is passed on as a structure change, so the table rebuilds its
                // columns; anything else counts as a change of all rows.
                if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                    fireTableStructureChanged();
                } else {
                    fireTableDataChanged();
                }
            }
        });
    }

    /** Sorts on clicks in the header, which shows an arrow beside each sorted column's name. */
    public void setTableHeader(JTableHeader header) {
        // The old header loses the listener and gets back its own renderer, so moving between
        // headers never wraps one renderer twice.
        if (tableHeader != null) {
            tableHeader.removeMouseListener(mouseListener);
            TableCellRenderer renderer = tableHeader.getDefaultRenderer();
            if (renderer instanceof SortableHeaderRenderer) {
                tableHeader.setDefaultRenderer(((SortableHeaderRenderer) renderer).renderer);
            }
        }
        tableHeader = header;
        if (tableHeader != null) {
            tableHeader.addMouseListener(mouseListener);
            // The header's current renderer still draws the names; only the arrow is added.
            tableHeader.setDefaultRenderer(new SortableHeaderRenderer(tableHeader.getDefaultRenderer()));
        }
    }

    /** @return the column's sorting status: ASCENDING, DESCENDING or NOT_SORTED */
    public int getSortingStatus(int column) {
        for (Directive d : sortingColumns) {
            if (d.column == column) {
                return d.direction;
            }
        }
        return NOT_SORTED;
    }

    /**
     * Sorts by the column in that direction after the columns sorted already, or stops sorting
     * by it for NOT_SORTED.
     */
    public void setSortingStatus(int column, int status) {
        // A column has at most one directive. Breaking right after the removal keeps the loop from
        // going on over the changed list.
        for (Directive d : sortingColumns) {
            if (d.column == column) {
                sortingColumns.remove(d);
                break;
            }
        }
        if (status != NOT_SORTED) {
            // The column goes last, so it breaks only ties the others leave; sorting a column
            // again moves it to the end.
            sortingColumns.add(new Directive(column, status));
        }
        sortingStatusChanged();
    }

    /** Stops sorting by any column. */
    void cancelSorting() {
        sortingColumns.clear();
        sortingStatusChanged();
    }

    /**
     * The order is dropped, every row is reported changed, and the header is redrawn so its arrows
     * match.
     */
    private void sortingStatusChanged() {
        clearSortingState();
        fireTableDataChanged();
        if (tableHeader != null) {
            tableHeader.repaint();
        }
    }

    private void clearSortingState() {
        viewToModel = null;
    }

    /**
     * @return the order the column's cells compare in: their natural order when the column's
     *         class is comparable, else their text's
     */
    protected Comparator<Object> getComparator(int column) {
        // The comparator is chosen by the column's declared class, not by the values' own classes.
        Class<?> columnType = tableModel.getColumnClass(column);
        if (Comparable.class.isAssignableFrom(columnType)) {
            return COMPARABLE_COMAPRATOR;
        }
        return LEXICAL_COMPARATOR;
    }

    private Integer[] getViewToModel() {
        if (viewToModel == null) {
            // Without directives the order stays the identity, so the model's order shows.
            int rows = tableModel.getRowCount();
            Integer[] order = new Integer[rows];
            for (int i = 0; i < rows; i++) {
                order[i] = i;
            }
            if (!sortingColumns.isEmpty()) {
                Arrays.sort(order, new Comparator<Integer>() {
                    public int compare(Integer row1, Integer row2) {
                        for (Directive d : sortingColumns) {
                            // The first directive whose column tells the rows apart decides; later
                            // ones only break ties.
                            int result = getComparator(d.column).compare(tableModel.getValueAt(row1, d.column),
                                    tableModel.getValueAt(row2, d.column));
                            if (result != 0) {
                                // Direction applies per column, so the columns can be sorted in
                                // mixed directions.
                                return d.direction == DESCENDING ? -result : result;
                            }
                        }
                        // Rows equal on every sorted column keep the model's order. Both are row
                        // indexes of 0 or more, so the difference cannot overflow.
                        return row1 - row2;
                    }
                });
            }
            viewToModel = order;
        }
        return viewToModel;
    }

    /** @return the model's row shown at that row of the view, or the row itself when out of range */
    public int modelIndex(int viewIndex) {
        Integer[] order = getViewToModel();
        // Rows out of range pass through unchanged; for example -1 stays -1.
        return viewIndex < 0 || viewIndex >= order.length ? viewIndex : order[viewIndex];
    }

    public int getRowCount() {
        // The count comes from the model, which has as many rows as the order built from it.
        return tableModel.getRowCount();
    }

    public int getColumnCount() {
        return tableModel.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return tableModel.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return tableModel.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        // Only rows are mapped; columns are the model's as they stand.
        return tableModel.isCellEditable(modelIndex(row), column);
    }

    public Object getValueAt(int row, int column) {
        return tableModel.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        tableModel.setValueAt(value, modelIndex(row), column);
    }

    /** Draws the header's cells with an arrow beside the name of each sorted column. */
    private class SortableHeaderRenderer implements TableCellRenderer {
        private final TableCellRenderer renderer;

        SortableHeaderRenderer(TableCellRenderer renderer) {
            this.renderer = renderer;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {
            Component c = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Only a label can carry the arrow; any other component is shown as it comes.
            if (c instanceof JLabel) {
                JLabel label = (JLabel) c;
                // The text sits left of the icon, so the arrow follows the name.
                label.setHorizontalTextPosition(JLabel.LEFT);
                // Directives hold model columns, so the view column is converted, and a column
                // dragged elsewhere keeps its arrow.
                int modelColumn = table.convertColumnIndexToModel(column);
                int status = getSortingStatus(modelColumn);
                Icon icon = null;
                if (status == ASCENDING) {
                    icon = UIManager.getIcon("Table.ascendingSortIcon");
                } else if (status == DESCENDING) {
                    icon = UIManager.getIcon("Table.descendingSortIcon");
                }
                // A null icon clears the arrow, since the renderer's one component may be reused
                // for every header cell.
                label.setIcon(icon);
            }
            return c;
        }
    }
}
