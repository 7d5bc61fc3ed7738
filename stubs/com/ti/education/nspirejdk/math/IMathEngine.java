/*
 * Stand-in for the activity plug-in kit's math engine interface; the engine itself is
 * com.ti.et.nav.math.TINSpireCASMathEngine, installed in NspireJDK.
 */
package com.ti.education.nspirejdk.math;

import com.ti.et.phoenix.settings.Settings;

/**
 * Evaluates math expressions.
 */
public interface IMathEngine {

    /**
     * @param expression the expression, such as {@code 10- abs(0.5) <= 10.3}
     * @param settings the settings of the document the expression belongs to
     * @return the value: a number in plain decimal form, or {@code true} / {@code false} for a
     *         comparison
     * @throws TIMathException when the expression can't be evaluated
     */
    String eval(String expression, Settings settings) throws TIMathException;
}
