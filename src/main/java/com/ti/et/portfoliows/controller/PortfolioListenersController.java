package com.ti.et.portfoliows.controller;

/**
 * Holds the listener lists through which the parts of the Portfolio workspace hear about
 * assignment selections and removals.
 */
public class PortfolioListenersController {

    /**
     * Each list is created with the controller, so every part that registers through one
     * controller hears the same events.
     */
    private final AssignmentRemovedIterator assignmentRemovedIterator = new AssignmentRemovedIterator();
    private final AssignmentSelectionIterator assignmentSelectionIterator = new AssignmentSelectionIterator();

    public AssignmentRemovedIterator getAssignmentRemovedIterator() {
        return assignmentRemovedIterator;
    }

    public AssignmentSelectionIterator getAssignmentSelectionIterator() {
        return assignmentSelectionIterator;
    }
}
