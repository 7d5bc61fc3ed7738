package com.ti.et.portfoliows.controller;

import java.util.EventListener;

/**
 * Told when the assignments tree selects the class summary or an assignment.
 */
public interface AssignmentSelectionListener extends EventListener {

    /**
     * The event's source is the assignments panel, and its selected node is the chosen assignment.
     */
    void assignmentsSelectionChanged(AssignmentSelectionEvent event);
}
