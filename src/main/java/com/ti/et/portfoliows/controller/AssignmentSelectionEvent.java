package com.ti.et.portfoliows.controller;

import java.awt.AWTEvent;

/**
 * Fired when the assignments tree selects the class summary or an assignment.
 */
public class AssignmentSelectionEvent extends AWTEvent {

    private static final long serialVersionUID = 1L;

    private final AssignmentSelectable selectable;

    /**
     * @param source the assignments panel
     * @param id the event id
     * @param selectable what is selected
     */
    public AssignmentSelectionEvent(Object source, int id, AssignmentSelectable selectable) {
        // The id is the AWT event id. The source must not be null, since EventObject rejects a
        // null source.
        super(source, id);
        this.selectable = selectable;
    }

    public AssignmentSelectable getSelectable() {
        return selectable;
    }
}
