package com.ti.et.portfoliows.controller;

import java.util.EventObject;

/**
 * Fired when an assignment is taken out of the portfolio.
 */
public class AssignmentRemovedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int eventId;

    /**
     * @param source what removed the assignment
     * @param eventId the class event id of the assignment
     */
    public AssignmentRemovedEvent(Object source, int eventId) {
        super(source);
        // The id is stored because the source says only what removed the assignment, not which
        // assignment it was.
        this.eventId = eventId;
    }

    /** @return the class event id of the removed assignment */
    public int getEventId() {
        return eventId;
    }
}
