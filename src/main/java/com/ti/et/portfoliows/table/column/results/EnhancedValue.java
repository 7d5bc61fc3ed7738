package com.ti.et.portfoliows.table.column.results;

import com.ti.et.assessment.ItemModel;

/**
 * A student's item score with what the table shows about it: the item's type, whether the teacher
 * overrode the score, whether the student is excluded and whether the student answered. It is a
 * number (its numeric data), so it copies, edits and sorts as the score does.
 */
public class EnhancedValue extends Number implements Comparable<EnhancedValue> {

    private static final long serialVersionUID = 1L;

    private final Object value;
    private ItemModel.ItemType itemType;
    /** Set until the score is known to have no override. */
    private boolean hasOverrideScore = true;
    private boolean excluded;
    private boolean responseExists;
    private Double numericData;

    public EnhancedValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void setItemType(ItemModel.ItemType itemType) {
        this.itemType = itemType;
    }

    /** @return the type of the item, or null */
    public ItemModel.ItemType getItemType() {
        return itemType;
    }

    public void setHasOverrideScore(boolean hasOverrideScore) {
        this.hasOverrideScore = hasOverrideScore;
    }

    public boolean hasOverrideScore() {
        return hasOverrideScore;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setResponseExistance(boolean responseExists) {
        this.responseExists = responseExists;
    }

    public boolean hasResponse() {
        return responseExists;
    }

    public void setNumericData(Double numericData) {
        this.numericData = numericData;
    }

    @Override
    public double doubleValue() {
        // A value with no numeric data counts as 0, so it sorts and copies as a zero score.
        return numericData == null ? 0 : numericData.doubleValue();
    }

    @Override
    public float floatValue() {
        return (float) doubleValue();
    }

    @Override
    public int intValue() {
        // Casts truncate toward zero: 2.7 gives 2 and -2.7 gives -2.
        return (int) doubleValue();
    }

    @Override
    public long longValue() {
        return (long) doubleValue();
    }

    @Override
    public int compareTo(EnhancedValue other) {
        // Orders by the numeric data alone. Two values with different text, type or flags but the
        // same number compare as 0.
        return Double.compare(doubleValue(), other.doubleValue());
    }

    /** @return the text of the value, as the cell shows it */
    @Override
    public String toString() {
        // A null value shows as an empty cell, not as "null".
        return value == null ? "" : value.toString();
    }
}
