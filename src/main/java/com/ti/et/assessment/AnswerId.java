package com.ti.et.assessment;

/**
 * The key of one distinct answer given to an item: answers that mean the same for the item's type
 * share one id.
 */
public final class AnswerId {

    private final ItemId itemId;
    private final int index;

    /**
     * index is the answer's place in its item's list of answers, from 0; the model finds answers
     * by it.
     */
    AnswerId(ItemId itemId, int index) {
        this.itemId = itemId;
        this.index = index;
    }

    ItemId getItemId() {
        return itemId;
    }

    int getIndex() {
        return index;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AnswerId && ((AnswerId) o).itemId.equals(itemId) && ((AnswerId) o).index == index;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals.
        return itemId.hashCode() * 31 + index;
    }

    @Override
    public String toString() {
        return itemId + "." + index;
    }
}
