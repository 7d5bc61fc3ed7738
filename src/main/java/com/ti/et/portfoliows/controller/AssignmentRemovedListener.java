package com.ti.et.portfoliows.controller;

import java.util.EventListener;

/**
 * Told when an assignment is taken out of the portfolio.
 */
public interface AssignmentRemovedListener extends EventListener {

    /**
     * Receives the class event id of the removed assignment through the event.
     */
    void assignmentRemoved(AssignmentRemovedEvent event);
}
