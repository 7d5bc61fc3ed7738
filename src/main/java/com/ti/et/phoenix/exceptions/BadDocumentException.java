package com.ti.et.phoenix.exceptions;

/**
 * A document that can't be read: a damaged file, or one that is not of the kind expected.
 */
public class BadDocumentException extends Exception {

    private static final long serialVersionUID = 1L;

    public BadDocumentException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, such as the read error, so its trace appears under this one.
     */
    public BadDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
