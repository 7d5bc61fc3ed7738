/*
 * Stand-in for the activity plug-in kit's math error: what the math engine throws when it can't
 * evaluate an expression.
 */
package com.ti.education.nspirejdk.math;

/**
 * An expression the math engine can't evaluate.
 */
public class TIMathException extends Exception {

    private static final long serialVersionUID = 1L;

    public TIMathException(String message) {
        super(message);
    }

    public TIMathException(String message, Throwable cause) {
        super(message, cause);
    }
}
