/*
 * Stand-in for the classroom network's failure to talk with a handheld.
 */
package com.ti.et.education.commproxy.exceptions;

/**
 * A handheld could not be talked with.
 */
public class NodeCommException extends Exception {

    private static final long serialVersionUID = 1L;

    public NodeCommException(String message, Throwable cause) {
        super(message, cause);
    }
}
