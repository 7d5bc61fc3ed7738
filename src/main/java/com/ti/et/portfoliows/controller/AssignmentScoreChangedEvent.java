package com.ti.et.portfoliows.controller;

import java.util.EventObject;

/**
 * Fired when a score of an assignment changes.
 */
public class AssignmentScoreChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * @param source what changed the score
     */
    public AssignmentScoreChangedEvent(Object source) {
        // The event carries no score or assignment, so listeners must read the current scores
        // themselves.
        super(source);
    }
}
