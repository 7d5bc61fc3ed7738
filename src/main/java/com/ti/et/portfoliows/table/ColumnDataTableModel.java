package com.ti.et.portfoliows.table;

import com.ti.eps.content.dataModel.analysis.ColumnData;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * Table model made of {@link ColumnData} columns over an array of row objects: each cell is the
 * column's value of the row. The rows can be kept sorted by one column.
 */
public class ColumnDataTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ColumnDataTableModel.class.getName());

    private final List<ColumnData> columns = new ArrayList<>();
    private Object[] rows = new Object[0];
    private int sortColumn = -1;
    private boolean sortAscending = true;

    /** Replaces the rows, sorted by the sort column if there is one. */
    public void setRows(Object[] newRows) {
        // The array is copied so that sorting never reorders the caller's array; null gives no
        // rows.
        rows = newRows == null ? new Object[0] : newRows.clone();
        sortRows();
        fireTableDataChanged();
    }

    public Object getRow(int row) {
        return rows[row];
    }

    /** Inserts the column at the position, or last when the position is past the end. */
    public void addColumn(final ColumnData column, int position) {
        // The position is clamped, so a negative one inserts first and one past the end inserts
        // last.
        columns.add(Math.max(0, Math.min(position, columns.size())), column);
        fireTableStructureChanged();
    }

    public ColumnData getColumn(int column) {
        return columns.get(column);
    }

    /**
     * Sorts the rows by the column from now on.
     *
     * @param column the model column, or -1 to keep the rows as they are
     * @param ascending whether the smallest value comes first
     */
    public void setSortColumn(int column, boolean ascending) {
        sortColumn = column;
        sortAscending = ascending;
        sort();
        fireTableDataChanged();
    }

    /** @return the model column the rows are sorted by, or -1 */
    public int getSortColumn() {
        return sortColumn;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    /** Sorts the rows again by the sort column, as their values may have changed. */
    public void sort() {
        sortRows();
    }

    private void sortRows() {
        // An out-of-range column (-1 included) or an unsortable one leaves the rows in their
        // current order; it does not bring back the order given to setRows.
        if (sortColumn >= 0 && sortColumn < columns.size() && columns.get(sortColumn).isSortable()) {
            final ColumnData column = columns.get(sortColumn);
            // Arrays.sort on objects is stable, so rows of equal value keep their order.
            Arrays.sort(rows, (a, b) -> {
                int order = column.compare(column.getValue(a), column.getValue(b));
                // Descending order negates the column's comparison; rows of equal value still keep
                // their relative order.
                return sortAscending ? order : -order;
            });
        }
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getHeaderKey();
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return columns.get(column).getColumnClass();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return columns.get(column).getValue(rows[row]);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        columns.get(column).setValue(rows[row], value);
        // Only this row is repainted. The rows are not sorted again, so call sort() when the order
        // should follow the new value.
        fireTableRowsUpdated(row, row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        ColumnData data = columns.get(column);
        // A disabled cell can't be edited even where the column would allow it.
        return data.isCellEditable(rows[row]) && !data.isCellDisabled(rows[row]);
    }

    /** @return whether the cell is shown greyed out */
    public boolean isCellDisabled(int row, int column) {
        return columns.get(column).isCellDisabled(rows[row]);
    }

    /**
     * @param rtf a text that may be in the rich text format
     * @return its plain text, or the text itself when it is not rich text or can't be read
     */
    public static String parseRTFString(String rtf) {
        String text = rtf;
        // Leading whitespace is ignored when looking for the rich text header.
        if (rtf != null && rtf.trim().startsWith("{\\rtf")) {
            RTFEditorKit kit = new RTFEditorKit();
            Document doc = kit.createDefaultDocument();
            try {
                kit.read(new StringReader(rtf), doc, 0);
                // The trim drops the surrounding line breaks that the paragraphs leave in the
                // plain text.
                text = doc.getText(0, doc.getLength()).trim();
            } catch (IOException | BadLocationException e) {
                // Failing to read is expected for text that only starts like rich text, so it is
                // logged at a low level and the input is returned unchanged.
                LOG.log(Level.FINE, "not readable as rich text: " + rtf, e);
            }
        }
        return text;
    }
}
