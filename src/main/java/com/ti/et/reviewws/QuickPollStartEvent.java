package com.ti.et.reviewws;

import com.ti.et.reviewws.QuickPollMonitoringListener.QPType;

/**
 * A quick poll question started: its guid, kind, text and the size of the document sent.
 */
public class QuickPollStartEvent {

    private final String guid;
    private final QPType type;
    private final String text;
    private final long size;

    /**
     * @param guid the guid of the question
     * @param type the kind of question
     * @param text the question's text
     * @param size the size in bytes of the document sent to the students
     */
    public QuickPollStartEvent(String guid, QPType type, String text, long size) {
        // Values are kept as given; none is checked.
        this.guid = guid;
        this.type = type;
        this.text = text;
        this.size = size;
    }

    /** @return the guid of the question */
    public String getGuid() {
        return guid;
    }

    @Override
    public String toString() {
        // Meant for logging; a null type or text prints as "null".
        return type + " poll " + guid + " (" + size + " bytes): " + text;
    }
}
