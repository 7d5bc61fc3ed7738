package com.ti.eps.content.dataModel.analysis;

/**
 * One column of an analysis table: how the column reads, writes, compares and edits the row
 * objects of the table, and the values of the summary rows shown above them (average, maximum,
 * excluded, correct answer and so on).
 */
public interface ColumnData {

    /**
     * Names a summary row. Two types with the same name are the same row, so that columns that
     * declare their own constants for, say, the average row all answer for one average row.
     */
    final class SummaryRowType {

        private final String name;

        public SummaryRowType(String name) {
            this.name = name;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by name alone; a type made with a null name throws NullPointerException
            // here and in hashCode.
            return o instanceof SummaryRowType && ((SummaryRowType) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** @return the column's header text */
    String getHeaderKey();

    /** @return the class of the column's cell values */
    Class<?> getColumnClass();

    /** @return the cell value of the row */
    Object getValue(Object row);

    /** Writes the edited value of the row. */
    void setValue(Object row, Object value);

    boolean isCellEditable(Object row);

    /** @return whether the cell of the row is shown greyed out */
    boolean isCellDisabled(Object row);

    /** Sets the value edited in the column's header row. */
    void setHeaderValue(Object value);

    boolean isSortable();

    /** @return the order of two cell values of the column */
    int compare(Object value1, Object value2);

    /** @return the column's value in the summary row, or null when it shows nothing there */
    Object getSummaryValue(SummaryRowType type);

    boolean isSummaryValueEditable(SummaryRowType type);

    /** Writes the edited value of the summary row. */
    void setSummaryValue(SummaryRowType type, Object value);
}
