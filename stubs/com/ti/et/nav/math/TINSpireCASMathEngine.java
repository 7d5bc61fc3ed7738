/*
 * Stand-in for the document engine's computer algebra system, which evaluates the math of
 * questions and answers and can't be had here. It evaluates numeric expressions with the exp4j
 * expression evaluator.
 */
package com.ti.et.nav.math;

import com.ti.education.nspirejdk.math.IMathEngine;
import com.ti.education.nspirejdk.math.TIMathException;
import com.ti.et.phoenix.settings.Settings;

import java.math.BigDecimal;
import java.math.MathContext;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

/**
 * Evaluates numeric expressions: numbers, + - * / ^ %, implicit products such as {@code 2pi},
 * the functions abs, sqrt, cbrt, exp, log (natural), log10, log2, sin, cos, tan and their
 * inverses and hyperbolic forms, floor, ceil and signum, the constants pi and e, and one
 * comparison {@code < <= > >= =} below all of these. A number comes back in plain decimal form
 * with at most 12 significant digits ({@code 7}, {@code 0.333333333333}); a comparison comes back
 * as {@code true} or {@code false}. Expressions with variables can't be evaluated: the engine does
 * numbers only, not algebra. The document's settings change nothing.
 */
public class TINSpireCASMathEngine implements IMathEngine {

    /** Below addition, so that both sides of a comparison are evaluated first. */
    private static final int PRECEDENCE_COMPARISON = Operator.PRECEDENCE_ADDITION - 100;
    private static final MathContext DISPLAY_DIGITS = new MathContext(12);

    private static final Operator[] COMPARISONS = {
        new Comparison("<=") {
            boolean holds(double a, double b) {
                return a <= b;
            }
        },
        new Comparison(">=") {
            boolean holds(double a, double b) {
                return a >= b;
            }
        },
        new Comparison("<") {
            boolean holds(double a, double b) {
                return a < b;
            }
        },
        new Comparison(">") {
            boolean holds(double a, double b) {
                return a > b;
            }
        },
        new Comparison("=") {
            boolean holds(double a, double b) {
                return a == b;
            }
        }
    };

    public String eval(String expression, Settings settings) throws TIMathException {
        if (expression == null || expression.trim().isEmpty()) {
            throw new TIMathException("nothing to evaluate");
        }
        double value;
        try {
            value = new ExpressionBuilder(expression).operator(COMPARISONS).build().evaluate();
        } catch (RuntimeException e) {
            throw new TIMathException("can't evaluate " + expression + ": " + e.getMessage(), e);
        }
        if (isComparison(expression)) {
            return Boolean.toString(value != 0);
        }
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            throw new TIMathException(expression + " is undefined");
        }
        return BigDecimal.valueOf(value).round(DISPLAY_DIGITS).stripTrailingZeros().toPlainString();
    }

    private static boolean isComparison(String expression) {
        return expression.indexOf('<') >= 0 || expression.indexOf('>') >= 0 || expression.indexOf('=') >= 0;
    }

    /** A comparison of two numbers, 1 when it holds and 0 when not. */
    private abstract static class Comparison extends Operator {

        Comparison(String symbol) {
            super(symbol, 2, true, PRECEDENCE_COMPARISON);
        }

        abstract boolean holds(double a, double b);

        @Override
        public double apply(double... operands) {
            return holds(operands[0], operands[1]) ? 1 : 0;
        }
    }
}
