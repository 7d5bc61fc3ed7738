package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelection;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioTableCellSelection;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioItem;
import com.ti.et.portfoliows.model.QuickPollStudentPortfolioItem;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Clipboard cut for the single assignment table and the summary table. The cut value is copied and
 * the source score is then reset.
 */
public class CutAction extends PortfolioBaseAbstractAction {
    private static final long serialVersionUID = -1225801579374761398L;

    private static final Logger LOGGER = Logger.getLogger(CutAction.class.getName());

    public CutAction(IApplication app, String actionId) {
        /*
         * Will be enabled/disabled based on the selected portfolio table cell:
         * - single assignment table: a selected editable cell
         * - summary table: a selected assignment item with a score,
         *   which must not be zero for a quick poll item
         */           
        super(app, actionId);

        // This uses the same static selection listener registration as CopyAction.
        PortfolioSingleAssignmentTable.addPortfolioSelectionChangedListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        PortfolioSelectionEvent e = getPortfolioSelectionEvent();

        PortfolioSelection sel = e.getSelection();
        // If this cut is for single assignment
        // and If there are selected rows (not columns)
        // try editor first

        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // Only the single assignment table with selected rows takes this branch. All other events
        // are handled as summary events.
        if (e instanceof PortfolioSingleAssignmentSelectionEvent && sel.getSelectedRows().length>0){

            PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent)e;

            // While a cell is being edited, only the editor's selected text is cut, and the score
            // is left untouched.
            if (!cutInEditor(ev.getActualTable())) {
                // Do same as for copying but also set score to "0"
                int row = ev.getCurrentRow();
                int column = ev.getCurrentColumn();

                // Get the actual number object
                if (ev.getActualTable().getValueAt(row, column) instanceof Number) {
                    Number val = (Number)ev.getActualTable().getValueAt(row, column);

                    // The number is copied in raw toString form, not the one to three fractional
                    // digit format that copy uses.
                    StringSelection selection = new StringSelection(val.toString());
                    clipboard.setContents(selection, null);

                    ((PortfolioSingleAssignmentSelectionEvent)e).getSource().
                    setScore(ev.getCurrentRow(), ev.getCurrentColumn(),
                            ev.getActualTable(), 0.0);

                }
            }

        } else {

            List<PortfolioItem> assignments = sel.getSelectedCellItems();
            // if State Summary panel is shown and cell selected and has assignments
            if (!assignments.isEmpty()){
                // This cast assumes that any non-single-assignment event with items is a summary
                // event.
                PortfolioSummarySelectionEvent event = (PortfolioSummarySelectionEvent)e;
                if (!cutInEditor(event.getSource().getStudentsGradesTable())) {
                	PortfolioItem item = assignments.get(0);
                	Object disObj = item.getDisplay();
                    // Only the first item's display value is put on the clipboard, but every
                    // selected item is reset below. The display value must not be null.
                    String display = disObj.toString();

                    StringSelection selection = new StringSelection(display);
                    clipboard.setContents(selection, null);

                    // quick poll items are reset to zero, other items are cleared
                    for (PortfolioItem it: assignments) {
                        try {
                        	BigDecimal scoreToSet = null;
                            if (it instanceof QuickPollStudentPortfolioItem) {
                                scoreToSet = BigDecimal.ZERO;
                        	}
                            ((AssignmentStudentPortfolioItem)it).setScore(scoreToSet, "action.portfolio.cut");
                            event.getSource().repaint();
                        } catch (Exception ex){
                            LOGGER.log(Level.INFO, "There was a problem cutting the number", ex);
                        }
                    }
                }

            }
        }
    }

    private boolean cutInEditor(JTable table){
        if (table.isEditing()){
            ((JTextField)table.getEditorComponent()).cut();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateEnableState() {
        PortfolioSelectionEvent e = getPortfolioSelectionEvent();
        boolean isEnabled = false;
        if (null!=e && e.isPortfolioPanelShown()) {
            if (e instanceof PortfolioSingleAssignmentSelectionEvent) {
            	// If this cut is for single assignment
                // and If there are selected rows (not columns)
                // check for cell selection
                if (e.getSelection().getSelectedRows().length>0 && e.getSelection().getWorkingColumn()>=0) {
                    PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent)e;
                    // Enable cut only if there is selection and it points to an editable cell
                    isEnabled = ev.getActualTable().isCellEditable(ev.getCurrentRow(), ev.getCurrentColumn());
                }
            } else {
                PortfolioTableCellSelection sel = null;
                if (e.getSelection() instanceof PortfolioTableCellSelection) {
                    sel = (PortfolioTableCellSelection) e.getSelection();
                    if (null != sel.getSelectedCellItems()) {
                    	PortfolioItem item = getSelectedCellItemForSelection(e.getSelection());
                        if (item instanceof AssignmentStudentPortfolioItem) {
                            AssignmentStudentPortfolioItem pItem = (AssignmentStudentPortfolioItem)item;

                            // check if item is Empty or Zero if it is a QuickPoll Item
                            if (pItem.getScore()!=null ) {
                            	if (pItem instanceof QuickPollStudentPortfolioItem){
                                	// a quick poll item is enabled only for a non-zero score
                                	isEnabled = !pItem.getScore().equals(BigDecimal.ZERO);
                                } else {
                                	// if it's a Bigdecimal and not Empty then Enable
                                	isEnabled =  true;
                                }
                            }
                        }
                    }
                }
            }
        }
        setEnabled(isEnabled);
    }

    private PortfolioItem getSelectedCellItemForSelection(PortfolioSelection selection) {
        PortfolioItem item = null;
        List selectedCellItems = selection.getSelectedCellItems();
        if (!selectedCellItems.isEmpty()) {
            item = (PortfolioItem) selectedCellItems.get(0);
        }
        return item;
    }

    @Override
    public void updateStateNodeSelection() {
        // Selecting a tree node always disables cut.
        setEnabled(false);
    }
}
