package com.ti.et.portfoliows.controller;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSelectionListener;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Base of the Portfolio workspace's actions. It follows what is selected: the node of the
 * assignments tree (the class summary or one assignment) and the cells of the table shown for it,
 * and asks the action to update its state when either changes: {@link #updateStateNodeSelection()}
 * for a new node, {@link #updateStateSingleSelection()} for a selection in a single assignment's
 * table and {@link #updateEnableState()} for one in the class summary.
 */
public abstract class PortfolioBaseAbstractAction extends MasterBaseAbstractAction
        implements PortfolioSelectionListener, AssignmentSelectionListener {

    private static final long serialVersionUID = 1L;

    protected static final Logger LOG = Logger.getLogger(PortfolioBaseAbstractAction.class.getName());

    /** Type of the selectable of the class summary node. */
    private static final int SUMMARY_NODE = 1;
    /** Type of the selectable of an assignment node. */
    private static final int ASSIGNMENT_NODE = 2;

    /** The last table selection, shared by all actions since there is one selection on screen. */
    private static PortfolioSelectionEvent selectionEvent;
    /**
     * The last selection in each node's table, which the table still shows when its node is
     * selected again: the class summary's under 0, each assignment's under its class event id.
     */
    private static final Map<Integer, PortfolioSelectionEvent> NODE_SELECTIONS =
            new HashMap<Integer, PortfolioSelectionEvent>();
    /** The type of the selected tree node, or 0 before any node is selected. */
    private static int nodeType;
    /** The class event id of the selected assignment node, or -1. */
    private static int nodeAssignmentId = -1;
    /** The Portfolio workspace, whose perspective tells whether a selection is on screen. */
    private static IApplication portfolio;

    protected PortfolioBaseAbstractAction(IApplication app, String key) {
        super(app.getResourceManager(), key);
        // Every action registers with the table's static listener list, so each table selection
        // reaches every action.
        PortfolioSingleAssignmentTable.addPortfolioSelectionChangedListener(this);
        // Only actions built for the Portfolio workspace set it, and the last one built wins.
        if (app instanceof PortfolioApplication) {
            portfolio = app;
        }
        // An action built before the workspace's listeners controller exists never hears tree
        // selections.
        if (app instanceof PortfolioApplication && ((PortfolioApplication) app).getPortfolioListenersController() != null) {
            ((PortfolioApplication) app).getPortfolioListenersController().getAssignmentSelectionIterator()
                    .addAssigmentsSelectionListeners(this);
        }
    }

    /** Sets the action enabled or not for what is selected; actions that don't depend on it keep their state. */
    public void updateEnableState() {
        // no selection rule of its own
    }

    /** Called when another node of the assignments tree is selected. */
    public void updateStateNodeSelection() {
        updateEnableState();
    }

    /** Called when the selection changes in a single assignment's table. */
    public void updateStateSingleSelection() {
        updateEnableState();
    }

    /** Forgets the history the action keeps; only undo and redo keep one. */
    public void clear() {
        // no history
    }

    @Override
    public void portfolioSelectionChanged(PortfolioSelectionEvent event) {
        // The selection is stored first, so the update below already sees it through
        // getPortfolioSelectionEvent.
        setSelectionEvent(event);
        if (event instanceof PortfolioSingleAssignmentSelectionEvent) {
            updateStateSingleSelection();
        } else {
            updateEnableState();
        }
    }

    @Override
    public void assignmentsSelectionChanged(AssignmentSelectionEvent event) {
        AssignmentSelectable selectable = event.getSelectable();
        // A null selectable leaves the stored node as it is, but the state is still updated.
        if (selectable != null) {
            // Stays -1 for the summary, or when the source or selected node is not the expected
            // kind.
            int id = -1;
            if (selectable.getType() == ASSIGNMENT_NODE && event.getSource() instanceof PortfolioAssignmentsPanel) {
                Object node = ((PortfolioAssignmentsPanel) event.getSource()).getSelectedNode();
                if (node instanceof PortfolioAssignmentNode) {
                    id = ((PortfolioAssignmentNode) node).getAssignmentId();
                }
            }
            setNode(selectable.getType(), id);
        }
        updateStateNodeSelection();
    }

    private static synchronized void setSelectionEvent(PortfolioSelectionEvent event) {
        selectionEvent = event;
        if (event instanceof PortfolioSummarySelectionEvent) {
            // The class summary's selection is kept under 0.
            NODE_SELECTIONS.put(0, event);
        } else if (event instanceof PortfolioSingleAssignmentSelectionEvent) {
            // Each assignment's latest table selection replaces its previous one.
            NODE_SELECTIONS.put(event.getClassRecordEvent().getClassEventID(), event);
        }
    }

    private static synchronized void setNode(int type, int assignmentId) {
        nodeType = type;
        nodeAssignmentId = assignmentId;
    }

    /**
     * @return the selection that the table of the selected node shows, the last one made in it,
     *         or null when there is none
     */
    public PortfolioSelectionEvent getPortfolioSelectionEvent() {
        synchronized (PortfolioBaseAbstractAction.class) {
            PortfolioSelectionEvent event = selectionEvent;
            // The summary gives its own last selection, and a known assignment gives its own,
            // possibly null. An assignment without an id falls back to the last selection only if
            // that came from a single assignment's table. With no node yet, the last selection of
            // any kind is used.
            if (nodeType == SUMMARY_NODE) {
                event = NODE_SELECTIONS.get(0);
            } else if (nodeType == ASSIGNMENT_NODE && nodeAssignmentId >= 0) {
                event = NODE_SELECTIONS.get(nodeAssignmentId);
            } else if (nodeType == ASSIGNMENT_NODE && !(event instanceof PortfolioSingleAssignmentSelectionEvent)) {
                event = null;
            }
            return shownNow(event);
        }
    }

    /**
     * @return the selection, marked as on screen when the Portfolio workspace is shown now though
     *         it was not when the selection was made, as when its table was built in another one
     */
    private static PortfolioSelectionEvent shownNow(PortfolioSelectionEvent event) {
        // The event is returned unchanged unless it was made off screen and the Portfolio
        // perspective is the current one now.
        if (event == null || event.isPortfolioPanelShown() || portfolio == null || portfolio.getPerspective() == null
                || !portfolio.getPerspective().getKey().equals(
                        portfolio.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey())) {
            return event;
        }
        if (event instanceof PortfolioSummarySelectionEvent) {
            // A marked copy is returned and the stored event is left as it was, so the check runs
            // again on every call.
            return new PortfolioSummarySelectionEvent(((PortfolioSummarySelectionEvent) event).getSource(),
                    event.getSelection(), true);
        }
        // Any selection that is not the summary's is treated as a single assignment's.
        PortfolioSingleAssignmentSelectionEvent single = (PortfolioSingleAssignmentSelectionEvent) event;
        return new PortfolioSingleAssignmentSelectionEvent(single.getSource(), single.getActualTable(),
                single.getCurrentRow(), single.getCurrentColumn(), single.getSelection(), true);
    }

    /**
     * @return the class record event of the selection: the selected assignment, or in the class
     *         summary the assignment of the selected column; null when there is none
     */
    public ClassRecordEvent getCurrentClassRecordEvent() {
        ClassRecordEvent event = null;
        PortfolioSelectionEvent selection = getPortfolioSelectionEvent();
        if (selection != null) {
            event = selection.getClassRecordEvent();
        }
        int id;
        // Read under the class lock because the node fields are static and shared by every action.
        synchronized (PortfolioBaseAbstractAction.class) {
            id = nodeType == ASSIGNMENT_NODE ? nodeAssignmentId : -1;
        }
        // With a node selected but no table selection in it yet, the assignment is looked up in
        // the data store by its id.
        if (event == null && id >= 0) {
            event = ClassQueueHistoryElement.fromClassEventID(id, NavCompLocator.getInstance().getNavDataStoreService());
        }
        return event;
    }

    /** @return whether the class summary node is selected */
    public boolean isAssignmentSummaryNode() {
        synchronized (PortfolioBaseAbstractAction.class) {
            // Before any node is selected, a summary table selection still counts as the summary
            // node.
            return nodeType == SUMMARY_NODE || (nodeType == 0 && selectionEvent instanceof PortfolioSummarySelectionEvent);
        }
    }
}
