/*
 * Switches the panel between the summary student table and a single-assignment view, in response
 * to assignment selections. The single-assignment view is a table above its preview panel. For
 * each class record event it caches the built table and preview panel, and reuses them unless the
 * item or student counts changed or a class-queue callback flagged a change. A roster modification
 * or a switch of class period drops the caches. Listener bookkeeping runs immediately, but the
 * visible components are swapped on a later Swing event-dispatch turn.
 */
package com.ti.et.portfoliows.gui;

import com.jidesoft.swing.JideSplitPane;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.AssignmentSelectable;
import com.ti.et.portfoliows.controller.AssignmentSelectionEvent;
import com.ti.et.portfoliows.controller.AssignmentSelectionListener;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.portfoliows.preview.PortfolioPreviewPanel;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class PortfolioPanel extends ToolsPanelItem implements AssignmentSelectionListener, SelectionListener, ClassQueueHistoryElementListener {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(PortfolioPanel.class.getName());

    /**
     * Home view, built once in the constructor and shown whenever a summary selection arrives.
     */
    private final StudentPortfolioTable studentPortfolioTable;
    /**
     * Holds the summary table, the PortfolioSingleAssignmentTable being shown, or null when the
     * last selection loaded nothing.
     */
    private JComponent currentTable;
    /**
     * Paired with currentTable only while a single-assignment table is shown; null otherwise.
     */
    private PortfolioPreviewPanel currentPortfolioPreviewPanel;

    /**
     * Reused for every single-assignment view and refilled each time one is shown.
     */
    private final JideSplitPane singleAssignmentSplitPane;
    private final PortfolioApplication mApp;
    /**
     * Caches keyed by ClassRecordEvent, so lookups depend on that type's equals and hashCode.
     */
    private final HashMap<ClassRecordEvent, PortfolioSingleAssignmentTable> crePSATMap = new HashMap<>();
    private final HashMap<ClassRecordEvent, PortfolioPreviewPanel> crePPPMap = new HashMap<>();
    /**
     * Last item and student counts seen per event, compared by
     * shouldCreateNewSingleAssignmentTable to decide whether a cached table can be reused.
     */
    private final HashMap<ClassRecordEvent, Integer> numberOfItemModelsInCRE = new HashMap<>();
    private final HashMap<ClassRecordEvent, Integer> numberOfStudentAnswerModelsInCRE = new HashMap<>();
    /**
     * Raised by the class-queue callbacks below, and cleared only after a new single-assignment
     * table is built. It forces the next assignment load to rebuild even if the counts match.
     */
    private boolean isCREchanged;
    /**
     * While this is null, selectionChanged never replaces it, so class-period switches do not
     * clear the caches.
     */
    private ClassPeriod classPeriod;

    public PortfolioPanel(final PortfolioApplication app) {
        this.mApp = app;
        this.classPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();

        setName(mApp.getResourceManager().lookupMessage("portfolio.label"));
        // The instance listens to three sources: assignment selections, app selections (class
        // period) and class-queue history changes.
        mApp.getPortfolioListenersController().getAssignmentSelectionIterator().addAssigmentsSelectionListeners(this);
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(this);
        ClassQueueHistoryElement.addClassQueueHistoryElementListener(this);
        setLayout(new BorderLayout());

        singleAssignmentSplitPane = new JideSplitPane(JideSplitPane.VERTICAL_SPLIT);
        singleAssignmentSplitPane.setProportionalLayout(true);
        singleAssignmentSplitPane.setDragResizable(true);
        singleAssignmentSplitPane.setContinuousLayout(true);
        singleAssignmentSplitPane.setShowGripper(true);

        HostModelManager hostModelManager = NavCompLocator.getInstance().getHostModelManager();
        PropertyManager propertyManager = NavCompLocator.getInstance().getPropertyManager();
        studentPortfolioTable = new StudentPortfolioTable(hostModelManager, propertyManager, mApp);
        currentTable = studentPortfolioTable;
        add(studentPortfolioTable, BorderLayout.CENTER);

    }

    /**
     * @return the table containing the progress bars
     */
    public StudentPortfolioTable getStudentPortfolioTable() {
        return studentPortfolioTable;
    }

    @Override
    public void requestFocus() {
        studentPortfolioTable.requestFocus();
    }

    /**
     * Does nothing unless the selectable is non-null and reports a changed selection.
     */
    @Override
    public void assignmentsSelectionChanged(AssignmentSelectionEvent event) {
        AssignmentSelectable selectable = event.getSelectable();
        boolean rosterModified = false;
        if (selectable != null && selectable.isSelectionChanged()) {
            // Reset undo/redo
            ((PortfolioBaseAbstractAction) mApp.getActionManager().getAction("action.portfolio.undo")).clear();
            ((PortfolioBaseAbstractAction) mApp.getActionManager().getAction("action.portfolio.redo")).clear();
            ((PortfolioBaseAbstractAction) mApp.getActionManager().getAction("action.portfolio.undo")).updateEnableState();
            ((PortfolioBaseAbstractAction) mApp.getActionManager().getAction("action.portfolio.redo")).updateEnableState();
            // if we change selections, detach the listeners of the last
            // singleAssignmentTable (if any was issued and showing)
            if (currentTable instanceof PortfolioSingleAssignmentTable) {
                // The outgoing single-assignment table is detached from roster, name-format and
                // class-queue events, and its preview stops listening, while it stays cached. A
                // later reuse re-attaches them.
                rosterModified = ((PortfolioSingleAssignmentTable) currentTable).isRosterModified();
                ClassQueueHistoryElement.removeClassQueueHistoryElementListener((PortfolioSingleAssignmentTable) currentTable);
                Roster.getInstance().removeRosterListener((PortfolioSingleAssignmentTable) currentTable);
                NameFormatManager.removeNameFormatListener((PortfolioSingleAssignmentTable) currentTable);
                PortfolioSingleAssignmentTable.removePortfolioSelectionChangedListener(currentPortfolioPreviewPanel);
            } else if (studentPortfolioTable != null) {
                rosterModified = studentPortfolioTable.getMainPortfolioModel().isRosterModified();
            }

            // Cached tables were built from the old roster, so all caches are dropped and the flag
            // on the main model is reset.
            if (rosterModified) {
                LOGGER.info("Roster was modified, so new PortfolioSingleAssignmentTable objects should created with updated data");
                clearPortfolioPanelMaps();
                studentPortfolioTable.getMainPortfolioModel().setRosterModified(false);
            }
            // The old view is removed at once, but the new one is added only in the runnable
            // below.
            removeAll(); // start fresh
            currentTable = null;
            currentPortfolioPreviewPanel = null;

            // if we are back to the "home view" (studentPortfolioTable) then
            // just show that, else if we have something else selected, that it
            // is indeed an assignment (not a perspective), then load that
            if (selectable.getType() == AssignmentSelectable.SUMMARY) {
                currentTable = studentPortfolioTable;
            } else if (selectable.getType() == 2 && event.getSource() instanceof PortfolioAssignmentsPanel) {
                try {
                    PortfolioAssignmentsPanel source = (PortfolioAssignmentsPanel) event.getSource();
                    if (source != null) {
                        PortfolioAssignmentNode selectedNode = (PortfolioAssignmentNode) source.getSelectedNode();
                        if (selectedNode != null) {
                            boolean shouldCreateNewSingleAssignmentTable = false;
                            // If no record event matches the assignment id, nothing is loaded and
                            // currentTable stays null.
                            ClassRecordEvent recordEvent = ClassQueueHistoryElement.fromClassEventID(selectedNode.getAssignmentId(),
                                    NavCompLocator.getInstance().getNavDataStoreService());
                            if (recordEvent != null) {
                                // The analysis model is reloaded on every selection, because its
                                // item and student counts drive the reuse decision.
                                AssessmentAnalysisModel aam = AssessmentAnalysisTool.loadAAMForPortfolioWS(recordEvent);

                                // Re-use existing PSAT/PPP if we can
                                if (shouldCreateNewSingleAssignmentTable(recordEvent, aam) || isCREchanged) {
                                    shouldCreateNewSingleAssignmentTable = true;
                                } else {
                                    currentTable = crePSATMap.get(recordEvent);
                                    currentPortfolioPreviewPanel = crePPPMap.get(recordEvent);
                                }

                                if (shouldCreateNewSingleAssignmentTable) {
                                    // The event-user query is skipped when there are no user ids,
                                    // and the table gets an empty list.
                                    List applicableEventUser = Collections.emptyList();
                                    List userIDs = mApp.getUserIDHolder().getUserIDs();
                                    if (!userIDs.isEmpty()) {
                                        applicableEventUser = NavCompLocator.getInstance().getNavDataStoreService().getEventUsersByClassEventIDAndUsers(
                                                recordEvent.getClassEventID(), userIDs);
                                    }

                                    // A rebuilt table replaces any cached one for the same event.
                                    currentTable = new PortfolioSingleAssignmentTable(recordEvent, mApp, applicableEventUser);
                                    crePSATMap.put(recordEvent, (PortfolioSingleAssignmentTable) currentTable);
                                    currentPortfolioPreviewPanel = crePPPMap.get(recordEvent);

                                    // The previous preview panel for this event is shut down
                                    // before its replacement is cached, so only one live panel
                                    // exists per event.
                                    if (currentPortfolioPreviewPanel != null) {
                                        currentPortfolioPreviewPanel.shutDown();
                                    }
                                    currentPortfolioPreviewPanel = new PortfolioPreviewPanel(recordEvent, mApp, (PortfolioSingleAssignmentTable) currentTable);
                                    crePPPMap.put(recordEvent, currentPortfolioPreviewPanel);

                                    isCREchanged = false;
                                }

                                // Listeners are attached for both reused and new tables, which
                                // balances the detach done at the start of the next selection
                                // change.
                                Roster.getInstance().addRosterListener((PortfolioSingleAssignmentTable) currentTable);
                                ClassQueueHistoryElement.addClassQueueHistoryElementListener((PortfolioSingleAssignmentTable) currentTable);
                                NameFormatManager.addNameFormatListener((PortfolioSingleAssignmentTable) currentTable);
                                PortfolioSingleAssignmentTable.addPortfolioSelectionChangedListener(currentPortfolioPreviewPanel);

                                if (shouldCreateNewSingleAssignmentTable) {
                                    // A null perspective key is taken to mean startup, so the
                                    // first-cell selection waits for a later event-dispatch turn,
                                    // once the view is up.
                                    if (mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey() == null) {
                                        // Assume we are on startup.
                                        // We have to wait until we get to
                                        // portfolio view to select
                                        final JComponent currentTableF = currentTable;
                                        SwingUtilities.invokeLater(new Runnable() {

                                            @Override
                                            public void run() {
                                                selectFirstStudentFirstQuestion((PortfolioSingleAssignmentTable) currentTableF);
                                            }

                                        });
                                    } else {
                                        // Select first question for first
                                        // student
                                        selectFirstStudentFirstQuestion((PortfolioSingleAssignmentTable) currentTable);
                                    }
                                }
                            }
                        }
                    }
                } catch (NavDatastoreException ex) {
                    // A datastore failure thrown before the table is built leaves currentTable
                    // null, so the panel ends up cleared.
                    LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                }
            }

            if (currentTable == null) {
                // Component changes are queued on the Swing event-dispatch thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // clear the panel
                        removeAll();
                        validate();
                        repaint();
                    }
                });
            } else {
                // Final copies are needed so the runnable shows the view chosen now, even if the
                // fields change before it runs.
                final JComponent tableF = currentTable;
                final PortfolioPreviewPanel portfolioPreviewPanelF = currentPortfolioPreviewPanel;

                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // show the current table, with its preview panel if any
                        removeAll();
                        if (tableF instanceof PortfolioSingleAssignmentTable) {
                            // The split pane is emptied and refilled with the table on top and its
                            // preview panel below.
                            singleAssignmentSplitPane.removeAll();
                            singleAssignmentSplitPane.add(tableF);
                            singleAssignmentSplitPane.add(portfolioPreviewPanelF);
                            add(singleAssignmentSplitPane);
                        } else {
                            add(tableF, BorderLayout.CENTER);
                        }
                        validate();
                        // The divider is adjusted after validate, so the summary table has been
                        // laid out first.
                        if (tableF.equals(studentPortfolioTable)) {
                            studentPortfolioTable.adjustRightPortfolioPanelDividerLocation();
                        }
                        repaint();
                    }
                });
            }
        }
    }

    /**
     * Selects cell (0,0) and fires a programmatic selection change, so listeners such as the
     * preview panel update. With no center table nothing happens. A center table with zero columns
     * redirects the selection to the points table.
     */
    private void selectFirstStudentFirstQuestion(PortfolioSingleAssignmentTable table) {
        if (table.getCenterTable() != null) {
            if (table.getCenterTable().getColumnCount() == 0) {
                // Hack: Select the first row in the points table. This will
                // take care of refreshing all the preview panels.
                table.getExPointsTable().changeSelection(0, 0, false, false);
                table.getListenersHolder().fireProgrammaticSelectionChange(table.getExPointsTable(), 0, 0);
            } else {
                table.getCenterTable().changeSelection(0, 0, false, false);
                table.getListenersHolder().fireProgrammaticSelectionChange(table.getCenterTable(), 0, 0);
            }
        }
    }

    /**
     * Return the portfolio table that is currently in view. Not necessarily a
     * PortfolioSingleAssignmentTable.
     *
     * @return the currently selected table
     */
    public JComponent getCurrentTable() {
        return currentTable;
    }

    /**
     * Return the preview panel corresponding with what's currently in view in
     * the PortfolioSingleAssignmentTable.
     *
     * @return the currently selected PortfolioPreviewPanel
     */
    public PortfolioPreviewPanel getPortfolioPreviewPanel() {
        return currentPortfolioPreviewPanel;
    }

    /**
     * Shuts down every cached preview panel and empties the table, preview and item-count caches.
     * With the item count gone, the next load of any event rebuilds.
     */
    public void clearPortfolioPanelMaps() {
        crePSATMap.clear();
        numberOfItemModelsInCRE.clear();
        for (PortfolioPreviewPanel ppp : crePPPMap.values()) {
            ppp.shutDown();
        }
        crePPPMap.clear();
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        ClassPeriod cp = event.getSelectionManager().getSelectedClassPeriod();
        // A real switch between two known class periods invalidates every cached table, since each
        // was built for the old class.
        if (classPeriod != null && cp != null && !classPeriod.equals(cp)) {
            this.classPeriod = cp;
            clearPortfolioPanelMaps();
        }
    }

    /**
     * Returns true when the item or student count of the event differs from
     * the last recorded one, and records the new counts.
     */
    public boolean shouldCreateNewSingleAssignmentTable(ClassRecordEvent event, AssessmentAnalysisModel aam) {
        boolean result = false;
        // For example, with 5 items and 20 students recorded, a model with 5 items and 21 students
        // returns true and records 5 and 21. Calling again with the same model then returns false.
        int itemsModelCount = aam.getItemIds().length;
        Integer recordedItemsModelCount = numberOfItemModelsInCRE.get(event);
        int studentsCount = aam.getStudentResultsModels().size();
        Integer recordedStudentsCount = numberOfStudentAnswerModelsInCRE.get(event);
        // When the item count is recorded but no student count is, recordedStudentsCount is null and
        // unboxing it throws; the two maps are written together only here, and
        // clearPortfolioPanelMaps clears just the item map, so that case can arise after a clear.
        if (recordedItemsModelCount == null || recordedItemsModelCount.intValue() != itemsModelCount || recordedStudentsCount.intValue() != studentsCount) {
            numberOfItemModelsInCRE.put(event, itemsModelCount);
            numberOfStudentAnswerModelsInCRE.put(event, studentsCount);
            result = true;
        }

        return result;
    }

    /**
     * Only points, portfolio-name and participant-file changes mark the cached views as stale;
     * additions and state changes are ignored.
     */
    @Override
    public void elementAdded(ClassQueueHistoryElementEvent event) {
        // Nothing to do
    }

    @Override
    public void stateChanged(ClassQueueHistoryElementEvent event) {
        // Nothing to do
    }

    @Override
    public void pointsChanged(ClassQueueHistoryElementEvent event) {
        // Marks cached tables stale; the rebuild happens on the next assignment selection, not
        // now.
        isCREchanged = true;
    }

    @Override
    public void portfolioNameChanged(ClassQueueHistoryElementEvent event) {
        isCREchanged = true;
    }

    @Override
    public void participantFileAdded(ClassQueueHistoryElementEvent event) {
        isCREchanged = true;
    }

    @Override
    public void participantFileRemoved(ClassQueueHistoryElementEvent event) {
        isCREchanged = true;
    }
}
