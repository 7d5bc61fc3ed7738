/*
 * Keeps the Portfolio workspace's actions in one map keyed by name, so menus, tool bar and context
 * menus all look up the same instances. The constructor builds the workspace's own actions and
 * copies the host's, the navigator's and the help actions into the map. It then registers
 * listeners so that a change of class, a tree selection, an assignment removal or a save to the
 * portfolio triggers a deferred pass over the workspace's own actions. That pass either disables
 * them all for an empty class or lets each decide its enabled state.
 */
package com.ti.et.portfoliows.controller;

import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.ActionManagerAdapter;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.actions.controller.edit.CopyAction;
import com.ti.et.portfoliows.actions.controller.edit.CutAction;
import com.ti.et.portfoliows.actions.controller.edit.DeleteAction;
import com.ti.et.portfoliows.actions.controller.edit.PasteAction;
import com.ti.et.portfoliows.actions.controller.edit.RemoveAssignmentAction;
import com.ti.et.portfoliows.actions.controller.edit.RenamePortfolioItemAction;
import com.ti.et.portfoliows.actions.controller.edit.UndoRedoAction;
import com.ti.et.portfoliows.actions.controller.file.AddMasterDocumentAction;
import com.ti.et.portfoliows.actions.controller.file.ExportAndFilterDataAction;
import com.ti.et.portfoliows.actions.controller.file.ExportCurrentViewAction;
import com.ti.et.portfoliows.actions.controller.file.ExportDataAction;
import com.ti.et.portfoliows.actions.controller.file.ImportItemAction;
import com.ti.et.portfoliows.actions.controller.file.OpenForEditingAction;
import com.ti.et.portfoliows.actions.controller.file.OpenForReviewAction;
import com.ti.et.portfoliows.actions.controller.file.OpenMasterAction;
import com.ti.et.portfoliows.actions.controller.file.OpenSubmittedAction;
import com.ti.et.portfoliows.actions.controller.file.RedistributeHistoyPanelFilesAction;
import com.ti.et.portfoliows.actions.controller.view.AssignmentSummaryAction;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioListener;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * The Portfolio workspace's actions by name: its own (File, Edit and View menus, tool bar, and the
 * assignments tree's options button and context menu), and the ones it shares with the host
 * (exit, language, layout, perspective switches, handheld and help actions) and with the
 * navigator (class screen captures). Its own actions update their enabled state whenever the
 * selected class, the selected assignment or the portfolio's assignments change.
 */
public class PortfolioActionManager extends ActionManagerAdapter {

    /**
     * These names are the keys other code uses to fetch the actions from the map; each action is
     * built with its name, and put files it under the command key the action reports.
     */
    private static final String OPEN_FOR_REVIEW_ACTION = "action.portfolio.openForReview";
    private static final String OPEN_FOR_EDITING_ACTION = "action.portfolio.openForEditing";
    private static final String REDISTRIBUTE_TO_CLASS_ACTION = "action.portfolio.redistributeToClass";
    private static final String OPEN_MASTER_ACTION = "action.portfolio.openMaster";
    private static final String ADD_MASTER_ACTION = "action.portfolio.addMaster";
    private static final String IMPORT_ITEM_ACTION = "action.portfolio.importItem";
    private static final String OPEN_SUBMITTED_ACTION = "action.portfolio.openSubmitted";
    private static final String EXPORT_DATA_ACTION = "action.portfolio.exportData";
    private static final String EXPORT_ACTION = "action.portfolio.export";
    private static final String CUSTOM_EXPORT_ACTION = "action.portfolio.customExport";
    private static final String UNDO_ACTION = "action.portfolio.undo";
    private static final String REDO_ACTION = "action.portfolio.redo";
    private static final String CUT_ACTION = "action.portfolio.cut";
    private static final String COPY_ACTION = "action.portfolio.copy";
    private static final String PASTE_ACTION = "action.portfolio.paste";
    private static final String RENAME_ITEM_ACTION = "action.portfolio.renamePortfolioItem";
    private static final String DELETE_ACTION = "action.portfolio.delete";
    private static final String ASSIGNMENT_SUMMARY_ACTION = "action.portfolio.assignmentSummary";
    /**
     * The assignment context menu's redistribute and rename entries reuse the history panel's
     * action classes, but as separate instances under their own names, so each has its own enabled
     * state.
     */
    private static final String REDISTRIBUTE_ASSIGNMENT_ACTION = "action.portfolio.redistributeAssignment";
    private static final String REMOVE_ASSIGNMENT_ACTION = "action.portfolio.removeAssignment";
    private static final String RENAME_ASSIGNMENT_ACTION = "action.portfolio.renameAssignment";

    /** The names resolved from the host's action manager, besides its help actions. */
    private static final String[] ACTIONS_FROM_PARENT_APP = {
        "action.exit",
        "action.resetPerspective",
        "action.changeLocale",
        "action.myfilesPerspective",
        "action.nspirePerspective",
        "action.classPerspective",
        "action.reviewPerspective",
        "action.portfolioPerspective",
        "action.viewScreenCapture",
        "action.standardScreenCapture",
        "action.captureSelectedHandheld",
        "action.clearHandhelds",
        "action.documentSettingsHH",
        "action.enterPressToTest",
        "action.exitPressToTest",
    };

    /** The names resolved from the navigator's action manager, in the classroom edition. */
    private static final String[] ACTIONS_FROM_NAV_APP = {
        "action.navigatorws.window.screenCapture",
        "action.navigatorws.tools.captureClassWindow",
    };

    /**
     * The workspace every action is built for; registerListeners also reads its listener
     * controller.
     */
    private final PortfolioApplication mApp;

    /**
     * The map must be filled before registerListeners, because the deferred updates walk its
     * values.
     */
    public PortfolioActionManager(PortfolioApplication app) {
        super();
        mApp = app;
        initActions();
        registerListeners();
    }

    /** Builds the workspace's own actions and registers every action by name. */
    @Override
    public void initActions() {
        super.initActions();
        addActionsToVector();
    }

    /**
     * Fills the map: the workspace's own actions first, then the shared ones, each looked up by
     * name in another manager's map.
     */
    @Override
    public void addActionsToVector() {
        super.addActionsToVector();
        put(new OpenForReviewAction(mApp, OPEN_FOR_REVIEW_ACTION));
        put(new OpenForEditingAction(mApp, OPEN_FOR_EDITING_ACTION));
        put(new RedistributeHistoyPanelFilesAction(mApp, REDISTRIBUTE_TO_CLASS_ACTION));
        put(new OpenMasterAction(mApp, OPEN_MASTER_ACTION));
        put(new AddMasterDocumentAction(mApp, ADD_MASTER_ACTION));
        put(new ImportItemAction(mApp, IMPORT_ITEM_ACTION));
        put(new OpenSubmittedAction(mApp, OPEN_SUBMITTED_ACTION));
        // The two export actions are kept in locals so the same instances registered here are also
        // handed to the combined export data action.
        ExportCurrentViewAction export = new ExportCurrentViewAction(mApp, EXPORT_ACTION);
        ExportAndFilterDataAction customExport = new ExportAndFilterDataAction(mApp, CUSTOM_EXPORT_ACTION);
        put(export);
        put(customExport);
        put(new ExportDataAction(mApp, EXPORT_DATA_ACTION, export, customExport));

        put(new UndoRedoAction(mApp, UNDO_ACTION, false));
        put(new UndoRedoAction(mApp, REDO_ACTION, true));
        put(new CutAction(mApp, CUT_ACTION));
        put(new CopyAction(mApp, COPY_ACTION));
        put(new PasteAction(mApp, PASTE_ACTION));
        put(new RenamePortfolioItemAction(mApp, RENAME_ITEM_ACTION));
        put(new DeleteAction(mApp, DELETE_ACTION));

        put(new AssignmentSummaryAction(mApp, ASSIGNMENT_SUMMARY_ACTION));

        put(new RedistributeHistoyPanelFilesAction(mApp, REDISTRIBUTE_ASSIGNMENT_ACTION));
        put(new RemoveAssignmentAction(mApp, REMOVE_ASSIGNMENT_ACTION));
        put(new RenamePortfolioItemAction(mApp, RENAME_ASSIGNMENT_ACTION));

        // The shared actions are the host's and the navigator's own instances, so their state is
        // the same in every workspace.
        IActionManager parent = mApp.getParentApp().getActionManager();
        // Whatever the host returns for a name is stored as is; a null result leaves a null entry
        // that the enabled-state passes skip, since null is never an instance of the base action.
        for (String name : ACTIONS_FROM_PARENT_APP) {
            actionsMap.put(name, parent.getAction(name));
        }
        // The navigator delegate is looked up on every call, but its actions are only copied in
        // the classroom edition and when the delegate exists; otherwise their names have no entry.
        IApplication nav = mApp.getParentApp().getAppDelegateManager().getDelegate("nav");
        if (ProductConfig.isClassroomEdition() && nav != null) {
            for (String name : ACTIONS_FROM_NAV_APP) {
                actionsMap.put(name, nav.getActionManager().getAction(name));
            }
        }
        // Help actions come last, so for a name that is also in the list above, the host's help
        // instance is the one kept.
        for (String name : AppActionManager.HelpActions) {
            actionsMap.put(name, parent.getAction(name));
        }
    }

    /**
     * A later put with the same command key replaces the earlier entry.
     */
    private void put(MasterBaseAbstractAction action) {
        actionsMap.put((String) action.getValue(Action.ACTION_COMMAND_KEY), action);
    }

    /**
     * Disables the workspace's own actions while it shows no class, or a class with neither
     * students nor assignments.
     */
    public void updateEmptyClassActions() {
        // Only the workspace's own actions are disabled; the host's and the navigator's shared
        // instances keep their state, since other workspaces use them too.
        for (MasterBaseAbstractAction action : actionsMap.values()) {
            if (action instanceof PortfolioBaseAbstractAction) {
                action.setEnabled(false);
            }
        }
    }

    /**
     * Asks each of the workspace's own actions whether it applies now; while the workspace shows
     * no class, or a class with neither students nor assignments, they are all disabled.
     */
    private void updateEnabledState() {
        // The class comes from the navigator's global selection, not from this workspace, so a
        // class change made elsewhere also applies here.
        ClassPeriod cp = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        // The class counts as empty only when it has neither assignments nor students. For
        // example, a class with 0 assignments and 3 students still goes to the per-action pass,
        // and so does one with 2 assignments and 0 students.
        if (cp == null || (mApp.getClassEventHolder().getClassEvents(cp).isEmpty() && cp.getStudents().isEmpty())) {
            updateEmptyClassActions();
            return;
        }
        // Each action applies its own rule through updateEnableState; actions that don't override
        // it keep whatever state they had.
        for (MasterBaseAbstractAction action : actionsMap.values()) {
            if (action instanceof PortfolioBaseAbstractAction) {
                ((PortfolioBaseAbstractAction) action).updateEnableState();
            }
        }
    }

    /**
     * The states are brought up to date after the event in hand has been handled, so the views
     * show the new selection first.
     */
    private void scheduleUpdate() {
        // Every event queues its own pass, so a burst of events runs the pass once for each; a
        // pass reads the selection current when it runs.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                updateEnabledState();
            }
        });
    }

    /**
     * All four triggers lead to the same deferred pass, whatever the event carries.
     */
    private void registerListeners() {
        PortfolioListenersController listeners = mApp.getPortfolioListenersController();
        listeners.getAssignmentSelectionIterator().addAssigmentsSelectionListeners(new AssignmentSelectionListener() {
            @Override
            public void assignmentsSelectionChanged(AssignmentSelectionEvent event) {
                scheduleUpdate();
            }
        });
        listeners.getAssignmentRemovedIterator().addAssigmentsRemovedListeners(new AssignmentRemovedListener() {
            @Override
            public void assignmentRemoved(AssignmentRemovedEvent event) {
                scheduleUpdate();
            }
        });
        // The navigator's class selection is shared by the host, so this listener also hears class
        // changes made while another workspace is shown.
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionEvent event) {
                scheduleUpdate();
            }
        });
        // This listener and the logger below are registered through a static method of the handler
        // class, not through this workspace's listener controller.
        ClassEventSaveToPortfolioHandler.addClassEventSaveToPortfolioListeners(new ClassEventSaveToPortfolioListener() {
            @Override
            public void classEventSavedToPortfolio(ClassQueueHistoryElement cqhe) {
                scheduleUpdate();
            }
        });
        // each save to the portfolio is written to the activity log
        ClassEventSaveToPortfolioHandler.addClassEventSaveToPortfolioListeners(
                new ClassEventSaveToPortfolioHandler.SaveToPortfolioLogger());
    }
}
