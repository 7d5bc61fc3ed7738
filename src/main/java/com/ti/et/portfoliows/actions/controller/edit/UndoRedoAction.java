package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.gui.StudentPortfolioTable;
import com.ti.et.portfoliows.model.PortfolioUndoableModel;

import java.awt.event.ActionEvent;
import java.util.Stack;

import javax.swing.Action;

/**
 * Undoes the last score edit made in the class summary, or makes again the last one undone.
 * Enabled while the class summary is shown and has such an edit; its tool tip names the edit.
 */
public class UndoRedoAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final IApplication mApp;
    private final String mKey;
    private final boolean redo;

    /**
     * @param redo false for the action that undoes, true for the one that makes again
     */
    public UndoRedoAction(IApplication app, String key, boolean redo) {
        super(app, key);
        mApp = app;
        mKey = key;
        this.redo = redo;
        setEnabled(false);
    }

    private Stack<PortfolioUndoableModel.ScoreEdit> stack(StudentPortfolioTable table) {
        // Redo works from the redo stack; undo works from the undo stack.
        return redo ? table.getUndoableModel().getRedoStack() : table.getUndoableModel().getUndoStack();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        StudentPortfolioTable table = getShownSummaryTable();
        if (table != null) {
            // The open editor is cancelled first, dropping its unsaved text, so the table shows
            // the undone or redone score.
            if (table.getStudentsGradesTable().isEditing()) {
                table.getStudentsGradesTable().getCellEditor().cancelCellEditing();
            }
            if (redo) {
                table.getUndoableModel().redo();
            } else {
                table.getUndoableModel().undo();
            }
            table.repaint();
            // Undoing changes what redo can do, and the reverse, so both this action and the other
            // one are refreshed.
            updateEnableState();
            ((PortfolioBaseAbstractAction) mApp.getActionManager().getAction(
                    redo ? "action.portfolio.undo" : "action.portfolio.redo")).updateEnableState();
        }
    }

    /** Forgets the edits this action could undo or make again. */
    @Override
    public void clear() {
        // Finds the table even when the summary is not shown. It clears only this action's stack.
        StudentPortfolioTable table = EditSupport.findSummaryTable(mApp);
        if (table != null) {
            stack(table).clear();
        }
    }

    @Override
    public void updateEnableState() {
        StudentPortfolioTable table = getShownSummaryTable();
        // With no shown summary table the action is disabled.
        Stack<PortfolioUndoableModel.ScoreEdit> edits = table == null ? null : stack(table);
        boolean enabled = edits != null && !edits.isEmpty();
        // The tool tip is the plain ".desc" text. With an edit to undo or redo it becomes
        // ".descWithEdit", filled with the label of the newest edit; for the key
        // "action.portfolio.undo" that is "action.portfolio.undo.descWithEdit".
        String desc = mApp.getResourceManager().lookupOptionalMessage(mKey + ".desc");
        if (enabled) {
            desc = mApp.getResourceManager().getFormattedString(mKey + ".descWithEdit",
                    new Object[] {mApp.getResourceManager().lookupMessage(edits.peek().getLabelKey() + ".text")});
        }
        putValue(Action.SHORT_DESCRIPTION, desc);
        setEnabled(enabled);
    }

    /** @return the class summary table when it is on screen with a selection, or null */
    private StudentPortfolioTable getShownSummaryTable() {
        PortfolioSelectionEvent event = getPortfolioSelectionEvent();
        // Null unless the selection is in the class summary and the portfolio panel is shown.
        return event instanceof PortfolioSummarySelectionEvent && event.isPortfolioPanelShown()
                ? ((PortfolioSummarySelectionEvent) event).getSource() : null;
    }
}
