package com.ti.eps.nav.host.model.queue;

/**
 * A transfer could not be put on the class's queue: the class has ended, or the class record
 * could not be written.
 */
public class QueueException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * cause is null when the class has ended.
     */
    public QueueException(String message, Throwable cause) {
        super(message, cause);
    }
}
