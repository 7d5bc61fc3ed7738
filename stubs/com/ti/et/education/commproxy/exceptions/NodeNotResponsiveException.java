/*
 * Stand-in for the classroom network's report that a handheld no longer answers (its folder is
 * gone).
 */
package com.ti.et.education.commproxy.exceptions;

/**
 * A handheld does not answer.
 */
public class NodeNotResponsiveException extends NodeCommException {

    private static final long serialVersionUID = 1L;

    public NodeNotResponsiveException(String message) {
        super(message, null);
    }
}
