package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.host.MessageUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The data store could not be read or written.
 */
public class NavDatastoreException extends Exception {

    /**
     * Serialized form may change without notice, since the version stays 1.
     */
    private static final long serialVersionUID = 1L;

    public NavDatastoreException(String message) {
        super(message);
    }

    public NavDatastoreException(String message, Throwable cause) {
        super(message, cause);
    }

    /** @return the message that tells the teacher the class data could not be read or written */
    public static String getErrorMsg() {
        return MessageUtils.lookupMessage("navDatastoreException.errorMsg");
    }

    /** @return the trace of the failure and its causes, as printed */
    public StringBuffer getStackTraceBuffer() {
        StringWriter trace = new StringWriter();
        // printStackTrace also prints each cause, so the buffer holds the whole chain, not just
        // this exception.
        printStackTrace(new PrintWriter(trace));
        return trace.getBuffer();
    }
}
