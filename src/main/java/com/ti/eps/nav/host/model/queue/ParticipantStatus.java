package com.ti.eps.nav.host.model.queue;

/**
 * How a transfer of the class record went for one participant. Each status has the code the
 * class record stores for the participant (see ClassQueueHistoryElement.getUserStatus).
 */
public enum ParticipantStatus {
    /** The transfer was carried out. */
    OK(1),
    /** The transfer has not been carried out (yet). */
    UNKNOWN(0),
    /** The handheld lacked the document to collect or delete. */
    WARNING(-1),
    /** The transfer failed. */
    ERROR(-2),
    /** The document was to go into a folder nested deeper than handhelds allow. */
    FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR(-3);

    /**
     * 1 means done and 0 not yet; every failure is negative. New recipients start at UNKNOWN's 0.
     */
    private final int code;

    ParticipantStatus(int code) {
        this.code = code;
    }

    /** @return the code the class record stores for the status */
    int getCode() {
        return code;
    }
}
