package com.ti.eps.awt;

import java.util.Comparator;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the classroom's sorting table models: the orders they compare cells in. Text compares
 * without regard to case; null comes first.
 */
public abstract class TableSorter extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** Compares cells that are comparable by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Comparator<Object> COMPARABLE_COMAPRATOR = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            if (a == null || b == null) {
                // Two nulls are equal and a single null goes first, so compareTo is never called
                // with null.
                return a == b ? 0 : (a == null ? -1 : 1);
            }
            // Throws ClassCastException when a is not Comparable or cannot compare with b's class.
            return ((Comparable) a).compareTo(b);
        }
    };

    /** Compares cells by their text, without regard to case. */
    public static final Comparator<Object> LEXICAL_COMPARATOR = new Comparator<Object>() {
        public int compare(Object a, Object b) {
            if (a == null || b == null) {
                return a == b ? 0 : (a == null ? -1 : 1);
            }
            int result = String.CASE_INSENSITIVE_ORDER.compare(a.toString(), b.toString());
            // Texts equal but for case are then ordered by case, so "ABC" comes before "abc" and
            // neither compares as 0.
            return result != 0 ? result : a.toString().compareTo(b.toString());
        }
    };
}
