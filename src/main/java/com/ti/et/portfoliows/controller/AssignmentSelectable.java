package com.ti.et.portfoliows.controller;

/**
 * What the assignments tree has selected: the class summary (type 1) or one assignment (type 2),
 * and whether the selection moved to another node. The assignment itself is the selected node of
 * the tree that fires the event.
 */
public class AssignmentSelectable {

    /** The type of the class summary, the tree's root. */
    public static final int SUMMARY = 1;

    /**
     * 1 is the class summary and 2 an assignment; 2 has no named constant here.
     */
    private final int type;
    /**
     * True when the selection moved from another node, false when the same node was selected
     * again.
     */
    private final boolean selectionChanged;

    /**
     * @param assignmentId the class event id of the assignment, or -1 for the summary
     * @param type {@link #SUMMARY}, or 2 for an assignment
     * @param selectionChanged whether another node was selected before
     */
    public AssignmentSelectable(int assignmentId, int type, boolean selectionChanged) {
        this.type = type;
        this.selectionChanged = selectionChanged;
    }

    /** @return {@link #SUMMARY}, or 2 for an assignment */
    public int getType() {
        return type;
    }

    public boolean isSelectionChanged() {
        return selectionChanged;
    }
}
