package com.ti.et.nav.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ti.education.nspirejdk.math.TIMathException;

import org.junit.Test;

/**
 * The Review workspace marks a numeric answer correct when the math engine evaluates both
 * {@code value - abs(tolerance) <= answer} and {@code value + abs(tolerance) >= answer} to
 * {@code true}, with the value itself evaluated by the engine first.
 */
public class TINSpireCASMathEngineTest {

    private final TINSpireCASMathEngine engine = new TINSpireCASMathEngine();

    @Test
    public void toleranceRangeComparisonsEvaluateToTrueOrFalse() throws TIMathException {
        String value = engine.eval("20/2", null);
        assertEquals("10", value);
        assertEquals("true", engine.eval(value + "- abs(-0.5) <= 10.3", null));
        assertEquals("true", engine.eval(value + "+ abs(-0.5) >= 10.3", null));
        assertEquals("false", engine.eval(value + "+ abs(0.5) >= 10.6", null));
        assertEquals("true", engine.eval("-3- abs(1) <= -3.5", null));
        assertEquals("0.3", engine.eval("0.1+0.2", null));
    }

    @Test
    public void whatCantBeEvaluatedIsAMathError() {
        for (String expression : new String[] {"1/0", "x+1", ""}) {
            try {
                engine.eval(expression, null);
                fail(expression + " evaluated");
            } catch (TIMathException expected) {
                // the tolerance check then counts the answer as out of range
            }
        }
    }
}
