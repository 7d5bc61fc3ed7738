package com.ti.et.portfoliows.controller;

import java.util.EventListener;

/**
 * Told when a score of an assignment changes.
 */
public interface AssignmentScoreChangedListener extends EventListener {

    /**
     * The event says only that a score changed, not which one.
     */
    void assignmentScoreChanged(AssignmentScoreChangedEvent event);
}
