package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioItem;

import java.awt.event.ActionEvent;
import java.math.BigDecimal;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Pastes a score from the clipboard ("85" or "85%") into the selected cells: the selected students'
 * scores of the class summary, as an edit that can be undone, or the selected editable cell of a
 * single assignment. While a cell is being edited, the text is pasted into the editor. Enabled when
 * the clipboard holds a score and a cell that takes it is selected.
 */
public class PasteAction extends PortfolioBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public PasteAction(IApplication app, String key) {
        super(app, key);
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        PortfolioSelectionEvent e = getPortfolioSelectionEvent();
        // Read once before branching. Null or non-score text makes parseScore return null.
        String text = EditSupport.getClipboardText();
        if (e instanceof PortfolioSingleAssignmentSelectionEvent) {
            PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent) e;
            BigDecimal score = EditSupport.parseScore(text);
            // pasteInEditor runs first, so an open editor gets the raw clipboard text even when it
            // is not a score.
            if (!pasteInEditor(ev.getActualTable()) && score != null && isEditableCell(ev)) {
                // The single assignment table takes a double, so the BigDecimal is converted here.
                ev.getSource().setScore(ev.getCurrentRow(), ev.getCurrentColumn(), ev.getActualTable(), score.doubleValue());
            }
        } else if (e instanceof PortfolioSummarySelectionEvent) {
            PortfolioSummarySelectionEvent ev = (PortfolioSummarySelectionEvent) e;
            BigDecimal score = EditSupport.parseScore(text);
            // The summary's editor is checked on its grades table.
            if (!pasteInEditor(ev.getSource().getStudentsGradesTable()) && score != null) {
                for (PortfolioItem item : e.getSelection().getSelectedCellItems()) {
                    if (item instanceof AssignmentStudentPortfolioItem) {
                        ((AssignmentStudentPortfolioItem) item).setScore(score, "action.portfolio.editScore");
                    }
                }
                ev.getSource().repaint();
            }
        }
    }

    private boolean pasteInEditor(JTable table) {
        boolean editing = table.isEditing() && table.getEditorComponent() instanceof JTextField;
        if (editing) {
            ((JTextField) table.getEditorComponent()).paste();
        }
        return editing;
    }

    private static boolean isEditableCell(PortfolioSingleAssignmentSelectionEvent ev) {
        return ev.getSelection().getSelectedRows().length > 0 && ev.getCurrentRow() >= 0 && ev.getCurrentColumn() >= 0
                && ev.getActualTable().isCellEditable(ev.getCurrentRow(), ev.getCurrentColumn());
    }

    @Override
    public void updateEnableState() {
        PortfolioSelectionEvent e = getPortfolioSelectionEvent();
        boolean enabled = false;
        // The clipboard is read and parsed on every update, so a change to the clipboard shows
        // only at the next selection update.
        if (e != null && e.isPortfolioPanelShown() && EditSupport.parseScore(EditSupport.getClipboardText()) != null) {
            if (e instanceof PortfolioSingleAssignmentSelectionEvent) {
                enabled = isEditableCell((PortfolioSingleAssignmentSelectionEvent) e);
            } else {
                for (PortfolioItem item : e.getSelection().getSelectedCellItems()) {
                    // Any selected assignment cell enables it, even one that already holds that
                    // score.
                    enabled |= item instanceof AssignmentStudentPortfolioItem;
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
