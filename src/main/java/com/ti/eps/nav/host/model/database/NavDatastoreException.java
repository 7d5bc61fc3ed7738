package com.ti.eps.nav.host.model.database;

/**
 * The data store could not be read or written.
 */
public class NavDatastoreException extends Exception {

    private static final long serialVersionUID = 1L;

    public NavDatastoreException(String message) {
        super(message);
    }

    public NavDatastoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
