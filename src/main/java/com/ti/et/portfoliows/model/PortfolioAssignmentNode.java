package com.ti.et.portfoliows.model;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.et.portfoliows.controller.PortfolioAssignmentsTypes;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the assignments tree: the class summary at the root, or one assignment (a class
 * event saved to the portfolio) shown under its portfolio name.
 */
public class PortfolioAssignmentNode extends DefaultMutableTreeNode {

    private static final long serialVersionUID = 1L;

    /** The assignment id of the class summary. */
    public static final int SUMMARY_ID = -1;

    private final int assignmentId;
    private final PortfolioAssignmentsTypes assignmentType;
    /**
     * Every node starts enabled.
     */
    private boolean enabled = true;

    /** Makes the class summary node. */
    public PortfolioAssignmentNode() {
        // The summary node has no user object and can take the assignment nodes as children.
        super();
        assignmentId = SUMMARY_ID;
        assignmentType = PortfolioAssignmentsTypes.Summary;
    }

    /** Makes the node of an assignment. */
    public PortfolioAssignmentNode(ClassEvent classEvent) {
        // The portfolio name is the user object, and so the node's text. False makes the node a
        // leaf.
        super(classEvent.getPortfolioName(), false);
        assignmentId = classEvent.getClassEventID();
        assignmentType = typeOf(classEvent.getEventType());
    }

    /**
     * Maps the event's two-letter type to the constant of that name.
     */
    private static PortfolioAssignmentsTypes typeOf(String eventType) {
        for (PortfolioAssignmentsTypes type : PortfolioAssignmentsTypes.values()) {
            // Summary is skipped, so no event can become the summary node.
            if (type != PortfolioAssignmentsTypes.Summary && type.name().equals(eventType)) {
                return type;
            }
        }
        // A type with no constant of its name counts as OT.
        return PortfolioAssignmentsTypes.OT;
    }

    /** @return the class event id, or {@link #SUMMARY_ID} for the summary */
    public int getAssignmentId() {
        return assignmentId;
    }

    public PortfolioAssignmentsTypes getAssignmentType() {
        return assignmentType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
