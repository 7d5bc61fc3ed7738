package com.ti.eps.content.dataModel.analysis;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the analysis columns: a header, editable and enabled cells, an order of values, and
 * summary rows. A summary row value set on a column is kept and shown until the column computes
 * one of its own; subclasses compute theirs in {@link #getSummaryRowValue(SummaryRowType, Object)}
 * when this base answers null.
 */
public abstract class AbstractColumnData implements ColumnData {

    private final String headerKey;
    /**
     * Holds one value per summary row; types with the same name share one entry.
     */
    private final Map<ColumnData.SummaryRowType, Object> summaryRowValues = new HashMap<>();

    protected AbstractColumnData(String headerKey) {
        this.headerKey = headerKey;
    }

    @Override
    public String getHeaderKey() {
        return headerKey;
    }

    /** Cells are editable unless a column says otherwise. */
    @Override
    public boolean isCellEditable(Object row) {
        return true;
    }

    @Override
    public boolean isCellDisabled(Object row) {
        return false;
    }

    /** @return whether the summary rows below the columns' cells may be edited */
    public boolean isExtendedFooterEditable() {
        return false;
    }

    /** The header holds no value of its own unless a column keeps one. */
    @Override
    public void setHeaderValue(Object value) {
        // nothing to keep
    }

    @Override
    public boolean isSortable() {
        return true;
    }

    /**
     * Orders nulls first, numbers by value, comparable values of one class naturally and anything
     * else by its text, ignoring case.
     */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Object value1, Object value2) {
        int result;
        if (value1 == null || value2 == null) {
            // Two nulls are equal; a single null goes first.
            result = value1 == null ? (value2 == null ? 0 : -1) : 1;
        } else if (value1 instanceof Number && value2 instanceof Number) {
            // Numbers of different classes compare by value, so Integer 2 and Double 1.5 give 1.
            result = Double.compare(((Number) value1).doubleValue(), ((Number) value2).doubleValue());
        } else if (value1 instanceof Comparable && value1.getClass().equals(value2.getClass())) {
            result = ((Comparable) value1).compareTo(value2);
        } else {
            // Mixed classes, such as "b" against 3, fall back to their text, ignoring case.
            result = value1.toString().compareToIgnoreCase(value2.toString());
        }
        return result;
    }

    @Override
    public Object getSummaryValue(ColumnData.SummaryRowType type) {
        // Goes through the overridable method with no suffix, so a subclass's computed value is
        // what the table shows.
        return getSummaryRowValue(type, null);
    }

    @Override
    public boolean isSummaryValueEditable(ColumnData.SummaryRowType type) {
        return isSummaryRowEditable(type);
    }

    @Override
    public void setSummaryValue(ColumnData.SummaryRowType type, Object value) {
        // The value is dropped silently when the row is not editable; this base allows none, so
        // only subclasses that override isSummaryRowEditable keep edits.
        if (isSummaryRowEditable(type)) {
            setSummaryRowValue(type, value);
        }
    }

    /**
     * @param type the summary row
     * @param suffix text appended to the value, or null
     * @return the value kept for the summary row, with the suffix, or null when none is kept
     */
    protected Object getSummaryRowValue(ColumnData.SummaryRowType type, Object suffix) {
        Object value = summaryRowValues.get(type);
        if (value != null && suffix != null) {
            // Appending makes the value a String, so 12 with suffix "%" gives "12%".
            value = value + suffix.toString();
        }
        return value;
    }

    /** Keeps the value of the summary row. */
    protected void setSummaryRowValue(ColumnData.SummaryRowType type, Object value) {
        // Putting null keeps a null entry, which reads the same as no value.
        summaryRowValues.put(type, value);
    }

    /** No summary row can be edited unless a column says otherwise. */
    protected boolean isSummaryRowEditable(ColumnData.SummaryRowType type) {
        return false;
    }
}
