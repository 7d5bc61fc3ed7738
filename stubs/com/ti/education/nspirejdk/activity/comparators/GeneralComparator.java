/*
 * Stand-in for the activity plug-in kit's comparator of expressions and equations, which asks the
 * document engine's algebra system whether two answers are the same. Here the answers are
 * evaluated with the exp4j expression evaluator at a few sample points instead.
 */
package com.ti.education.nspirejdk.activity.comparators;

import com.ti.education.nspirejdk.activity.IActivityTypeConverter;
import com.ti.education.nspirejdk.activity.model.IActivityModel;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;

/**
 * Compares two answers, given as evaluable text, for equivalence. Two expressions are equivalent
 * when they have the same value wherever both are defined: {@code 2x+2} and {@code 2(x+1)}. Two
 * equations are equivalent when one side minus the other of the first is a constant multiple of
 * that of the second: {@code y=2x+1} and {@code 2y-4x=2}. The values are compared at sample
 * values of the independent and dependent variables; text that is no expression of those
 * variables is compared as text without spaces.
 */
public class GeneralComparator {

    /** Values of the independent and dependent variable at which answers are compared. */
    private static final double[][] SAMPLES = {
        {0.37, 1.13}, {1.61, -0.57}, {-2.23, 2.41}, {2.9, -1.83}, {-0.71, 0.29}, {4.3, 3.7}
    };
    /** Relative difference below which two values are the same. */
    private static final double TOLERANCE = 1e-9;
    /** Fewest samples at which both answers must be defined to be compared by value. */
    private static final int MINIMUM_SAMPLES = 2;

    private String independentVariable = "x";
    private String dependentVariable = "y";

    /**
     * @param model the model the answers belong to, or null
     * @param converter the converter of the answers' format; the answers given to
     *            {@link #compareStrings(String, String)} are already converted, so neither is
     *            kept
     */
    public GeneralComparator(IActivityModel model, IActivityTypeConverter converter) {
    }

    /**
     * @param name the independent variable, {@code x} unless set
     */
    public void setIVar(String name) {
        independentVariable = name;
    }

    /**
     * @param name the dependent variable, {@code y} unless set
     */
    public void setDVar(String name) {
        dependentVariable = name;
    }

    /**
     * @return 0 when the answers are equivalent, otherwise the order of their texts (never 0)
     */
    public int compareStrings(String first, String second) {
        String a = compact(first);
        String b = compact(second);
        if (a.equals(b) || equivalent(a, b)) {
            return 0;
        }
        return a.compareTo(b);
    }

    private boolean equivalent(String a, String b) {
        boolean equationA = a.indexOf('=') >= 0;
        boolean equationB = b.indexOf('=') >= 0;
        if (equationA != equationB) {
            return false;
        }
        try {
            double[][] values = values(function(a), function(b));
            return values != null && (equationA ? proportional(values) : equal(values));
        } catch (RuntimeException e) {
            // not an expression of the variables (or not one the evaluator reads)
            return false;
        }
    }

    /** @return the expression, or for an equation its left side minus its right side */
    private Expression function(String text) {
        String expression = text;
        int equals = text.indexOf('=');
        if (equals >= 0) {
            if (text.indexOf('=', equals + 1) >= 0) {
                throw new IllegalArgumentException("more than one = in " + text);
            }
            expression = "(" + text.substring(0, equals) + ")-(" + text.substring(equals + 1) + ")";
        }
        return new ExpressionBuilder(expression).variables(independentVariable, dependentVariable).build();
    }

    /**
     * @return for each sample at which both are defined, the values of a and b; null when there
     *         are too few such samples
     */
    private double[][] values(Expression a, Expression b) {
        double[][] values = new double[SAMPLES.length][];
        int defined = 0;
        for (double[] sample : SAMPLES) {
            double va = evaluate(a, sample);
            double vb = evaluate(b, sample);
            if (isFinite(va) && isFinite(vb)) {
                values[defined++] = new double[] {va, vb};
            }
        }
        if (defined < MINIMUM_SAMPLES) {
            return null;
        }
        double[][] result = new double[defined][];
        System.arraycopy(values, 0, result, 0, defined);
        return result;
    }

    private double evaluate(Expression expression, double[] sample) {
        try {
            return expression.setVariable(independentVariable, sample[0])
                    .setVariable(dependentVariable, sample[1]).evaluate();
        } catch (ArithmeticException e) {
            return Double.NaN;
        }
    }

    private static boolean equal(double[][] values) {
        for (double[] v : values) {
            if (!same(v[0], v[1])) {
                return false;
            }
        }
        return true;
    }

    /** @return whether a = c * b at every sample, for one constant c other than 0 */
    private static boolean proportional(double[][] values) {
        double factor = Double.NaN;
        for (double[] v : values) {
            if (!same(v[1], 0) && !same(v[0], 0)) {
                factor = v[0] / v[1];
                break;
            }
        }
        for (double[] v : values) {
            boolean bothZero = same(v[0], 0) && same(v[1], 0);
            if (!bothZero && (Double.isNaN(factor) || !same(v[0], factor * v[1]))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) <= TOLERANCE * Math.max(1, Math.max(Math.abs(a), Math.abs(b)));
    }

    private static boolean isFinite(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    private static String compact(String text) {
        return text.replaceAll("\\s+", "").replace('\u2212', '-');
    }
}
