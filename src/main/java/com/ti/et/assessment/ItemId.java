package com.ti.et.assessment;

/**
 * The key of an item (a question) of an assessment: the question's number in the document,
 * counted from 1. Its text form is that number, which names the item's columns.
 */
public final class ItemId {

    private final int number;

    ItemId(int number) {
        this.number = number;
    }

    int getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemId && ((ItemId) o).number == number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    @Override
    public String toString() {
        return Integer.toString(number);
    }
}
