/*
 * Handles the delete command for the portfolio tables and picks its behavior by the kind of the
 * current selection event. An active text editor always takes priority over clearing scores.
 * updateEnableState works out whether anything can be cleared, and a node change disables the
 * action.
 */
package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioItem;
import com.ti.et.portfoliows.model.QuickPollStudentPortfolioItem;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Clears the selected scores as cut does, without the clipboard: in the class summary the
 * teacher's points are taken away (a quick poll score becomes zero), as an edit that can be
 * undone; in a single assignment the selected editable cell becomes zero. While a cell is being
 * edited, the selected text of the editor is deleted.
 */
public class DeleteAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public DeleteAction(IApplication app, String key) {
        super(app, key);
        // Starts disabled, and updateEnableState turns it on once a selection has something to
        // clear.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        PortfolioSelectionEvent e = getPortfolioSelectionEvent();
        if (e instanceof PortfolioSingleAssignmentSelectionEvent) {
            PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent) e;
            // The editor check runs first, so while a text cell is being edited only its selected
            // text is removed and the score stays. Otherwise the score becomes 0.0 only if
            // isEditableCell holds.
            if (!deleteInEditor(ev.getActualTable()) && isEditableCell(ev)) {
                ev.getSource().setScore(ev.getCurrentRow(), ev.getCurrentColumn(), ev.getActualTable(), 0.0);
            }
        } else if (e instanceof PortfolioSummarySelectionEvent) {
            PortfolioSummarySelectionEvent ev = (PortfolioSummarySelectionEvent) e;
            if (!deleteInEditor(ev.getSource().getStudentsGradesTable())) {
                for (PortfolioItem item : e.getSelection().getSelectedCellItems()) {
                    if (item instanceof AssignmentStudentPortfolioItem) {
                        // A quick poll score is cleared to zero and any other assignment score to
                        // null. Selected items that are not assignment items are skipped.
                        BigDecimal cleared = item instanceof QuickPollStudentPortfolioItem ? BigDecimal.ZERO : null;
                        ((AssignmentStudentPortfolioItem) item).setScore(cleared, "action.portfolio.editScore");
                    }
                }
                // Repaints the summary so the cleared cells show their new values.
                ev.getSource().repaint();
            }
        }
    }

    private boolean deleteInEditor(JTable table) {
        // True only while the table has an active editor that is a JTextField. Any other editor
        // falls through to clearing scores.
        boolean editing = table.isEditing() && table.getEditorComponent() instanceof JTextField;
        if (editing) {
            ((JTextField) table.getEditorComponent()).replaceSelection("");
        }
        return editing;
    }

    private static boolean isEditableCell(PortfolioSingleAssignmentSelectionEvent ev) {
        // Needs at least one selected row and a current cell with non-negative indices that the
        // table reports as editable. A row or column of -1 makes it false.
        return ev.getSelection().getSelectedRows().length > 0 && ev.getCurrentRow() >= 0 && ev.getCurrentColumn() >= 0
                && ev.getActualTable().isCellEditable(ev.getCurrentRow(), ev.getCurrentColumn());
    }

    @Override
    public void updateEnableState() {
        PortfolioSelectionEvent e = getPortfolioSelectionEvent();
        boolean enabled = false;
        // Stays disabled when there is no selection event or the portfolio panel is hidden.
        if (e != null && e.isPortfolioPanelShown()) {
            if (e instanceof PortfolioSingleAssignmentSelectionEvent) {
                enabled = isEditableCell((PortfolioSingleAssignmentSelectionEvent) e);
            } else {
                for (PortfolioItem item : e.getSelection().getSelectedCellItems()) {
                    if (item instanceof AssignmentStudentPortfolioItem) {
                        BigDecimal score = ((AssignmentStudentPortfolioItem) item).getScore();
                        // Any one clearable item enables the action: a non-null score, unless it
                        // is a quick poll score already at zero, which deleting would leave
                        // unchanged. For example, a null score with a zero quick poll score keeps
                        // it disabled, but adding a score of 85 enables it.
                        enabled |= score != null
                                && !(item instanceof QuickPollStudentPortfolioItem && score.signum() == 0);
                    }
                }
            }
        }
        setEnabled(enabled);
    }

    @Override
    public void updateStateNodeSelection() {
        // nothing is selected in the new node's table yet
        setEnabled(false);
    }
}
