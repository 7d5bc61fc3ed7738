/*
 * Stand-in for the activity plug-in kit's comparator of coordinate points, which asks the
 * document engine whether two points are the same. Here the coordinates are evaluated with the
 * exp4j expression evaluator.
 */
package com.ti.education.nspirejdk.activity.comparators;

import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Compares two points such as {@code (1,2)} and {@code (1.0, 4/2)}: they are the same when their
 * coordinates have the same values, in order. Text that is no point is compared as text without
 * spaces.
 */
public class PointEquivalenceComparator {

    /** Relative difference below which two coordinates are the same. */
    private static final double TOLERANCE = 1e-9;

    /**
     * @return 0 when the points are the same, otherwise the order of their texts (never 0)
     */
    public int compare(String first, String second) {
        String a = compact(first);
        String b = compact(second);
        if (a.equals(b)) {
            return 0;
        }
        double[] p = coordinates(a);
        double[] q = coordinates(b);
        if (p != null && q != null && p.length == q.length) {
            boolean same = true;
            for (int i = 0; i < p.length; i++) {
                same &= Math.abs(p[i] - q[i]) <= TOLERANCE * Math.max(1, Math.max(Math.abs(p[i]), Math.abs(q[i])));
            }
            if (same) {
                return 0;
            }
        }
        return a.compareTo(b);
    }

    /** @return the values of the point's coordinates, or null when the text is no point */
    private static double[] coordinates(String point) {
        String inner = point;
        if (inner.startsWith("(") && inner.endsWith(")")) {
            inner = inner.substring(1, inner.length() - 1);
        }
        String[] parts = inner.split(",", -1);
        if (parts.length < 2) {
            return null;
        }
        double[] values = new double[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                values[i] = new ExpressionBuilder(parts[i]).build().evaluate();
            }
        } catch (RuntimeException e) {
            return null;
        }
        return values;
    }

    private static String compact(String text) {
        return text.replaceAll("\\s+", "").replace('\u2212', '-');
    }
}
