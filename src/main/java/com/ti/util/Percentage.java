package com.ti.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A fraction shown as a percentage: 0.855 is "85.5%". Its text uses a dot and at most one
 * fractional digit whatever the locale, so the text parses back with {@link Double#parseDouble}.
 */
public class Percentage extends Number implements Comparable<Percentage> {

    private static final long serialVersionUID = 1L;

    private final double fraction;

    /**
     * @param fraction the value as a fraction of one, such as 0.85 for 85%
     */
    public Percentage(double fraction) {
        this.fraction = fraction;
    }

    /** @return the fraction, such as 0.85 for 85% */
    @Override
    public double doubleValue() {
        return fraction;
    }

    @Override
    public float floatValue() {
        return (float) fraction;
    }

    @Override
    public int intValue() {
        // This truncates the fraction, not the percentage: 0.855 gives 0, and 1.0 gives 1.
        return (int) fraction;
    }

    @Override
    public long longValue() {
        return (long) fraction;
    }

    /**
     * @param withSign whether the percent sign follows the number
     * @return the percentage with at most one fractional digit, such as "85.5%" or "85.5"
     */
    public String toString(boolean withSign) {
        // Root symbols give a dot in every locale. With "0.#", a trailing zero is dropped: 0.85 is
        // "85" and 0.855 is "85.5". Rounding to one digit is half-even.
        DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
        String text = format.format(fraction * 100);
        // Small negatives round to "-0", such as -0.0004 (-0.04%), and are shown as "0".
        if ("-0".equals(text)) {
            text = "0";
        }
        return withSign ? text + "%" : text;
    }

    /** @return the percentage with its sign, such as "85.5%" */
    @Override
    public String toString() {
        return toString(true);
    }

    public int compareTo(Percentage other) {
        return Double.compare(fraction, other.fraction);
    }

    @Override
    public boolean equals(Object o) {
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which matches compareTo
        // and hashCode.
        return o instanceof Percentage && Double.compare(((Percentage) o).fraction, fraction) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(fraction);
    }
}
