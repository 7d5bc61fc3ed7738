package com.ti.et.portfoliows.actions.controller.edit;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.PortfolioSelection;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSummarySelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioTableCellSelection;
import com.ti.et.portfoliows.gui.StudentPortfolioTableTextRenderer;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioItem;
import com.ti.et.portfoliows.model.QuickPollStudentPortfolioItem;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;
import com.ti.util.Percentage;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Clipboard copy for the single assignment table and the summary table. The enable state is
 * recomputed from the current portfolio selection event.
 */
public class CopyAction extends PortfolioBaseAbstractAction {
    private static final long serialVersionUID = -6253608817360710747L;
	private final IApplication mApp;
	
    public CopyAction(IApplication app, String actionId) {
        /*
         * Will be enabled/disabled based on the selected portfolio table cell:
         * - single assignment table: a selected cell holding a Number
         * - summary table: a selected assignment item with a score,
         *   which must not be zero for a quick poll item
         */
        super(app, actionId);

        // This registers the action for selection changes on single assignment tables. The
        // listener registration is static and shared by all tables.
        PortfolioSingleAssignmentTable.addPortfolioSelectionChangedListener(this);

		mApp = app;

    }

	@Override
	public void actionPerformed(ActionEvent ae) {
		// This assumes a selection event exists. updateEnableState keeps the action disabled when
		// it is null.
		PortfolioSelectionEvent e = getPortfolioSelectionEvent();

		PortfolioSelection sel = e.getSelection();
		// If this copy is for single assignment
        // and If there are selected rows (not columns)
        // try editor first
        
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        
        // Only the single assignment table with at least one selected row takes this branch. Every
        // other event is treated as a summary event below.
        if (e instanceof PortfolioSingleAssignmentSelectionEvent && sel.getSelectedRows().length>0){

            PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent)e;
            // While a cell is being edited, the editor's selected text is copied instead of the
            // cell value.
            if (!copyInEditor(ev.getActualTable())) {
                // Percentages are copied as they are shown,
                // other numbers are formatted with one to three fractional digits
                Object val = ev.getActualTable().getValueAt(
                        ev.getCurrentRow() >= 0 ? ev.getCurrentRow() : ev.getActualTable().getSelectedRow(),
                        ev.getCurrentColumn() >= 0 ? ev.getCurrentColumn() : ev.getActualTable().getSelectedColumn());

                // Non-numeric cells are ignored and the clipboard stays unchanged.
                if (val instanceof Number){
                    String uiValue = null;
            		if (!(val instanceof Percentage)) {
            			// This uses the default locale's format. For example, 7 becomes "7.0" and
            			// 2.34567 becomes "2.346" in a locale that uses a dot as the decimal
            			// separator.
            			DecimalFormat df = (DecimalFormat)NumberFormat.getInstance();
            			df.setMinimumFractionDigits(1);
            			// should be same in StudentPortfolioTableTextRenderer to avoid rounding failures!
            			df.setMaximumFractionDigits(3);
            			uiValue = df.format(((Number) val).doubleValue());
            		} else {
            			// Percentage values are copied in their own text form, without
            			// reformatting.
            			uiValue = val.toString();
            		}
                    
                    StringSelection selection = new StringSelection(uiValue);
                    clipboard.setContents(selection, null);
                    
                    // Update Paste status
                    ((PortfolioBaseAbstractAction)((PortfolioApplication)mApp).getActionManager().getAction("action.portfolio.paste")).updateEnableState();                        
                }
            }

        } else {
            
            // Only the first selected item is copied, even when several cells are selected.
            List<PortfolioItem> assignments = sel.getSelectedCellItems();
            // if State Summary panel is shown and cell selected and has assignments
            if (!assignments.isEmpty()) {

                // This cast assumes that any non-single-assignment event with items is a summary
                // event.
                PortfolioSummarySelectionEvent event = (PortfolioSummarySelectionEvent)e;

                // The summary grades table's editor takes priority, in the same way as in the
                // single assignment branch.
                if (!copyInEditor(event.getSource().getStudentsGradesTable())) {
                	PortfolioItem item = assignments.get(0);
                	Object displayValue = item.getDisplay();
                	
                	// only decimal scores are copied, formatted as percentage
                	if (displayValue instanceof BigDecimal) {
                		BigDecimal score = (BigDecimal) displayValue;
                		String uiValue = StudentPortfolioTableTextRenderer
								.getDecimalAsFormattedPercentageString(score);
                	
                        StringSelection selection = new StringSelection(uiValue);
                        clipboard.setContents(selection, null);
                    
                        // Update Paste status
                        ((PortfolioBaseAbstractAction)((PortfolioApplication)mApp).getActionManager().getAction("action.portfolio.paste")).updateEnableState();
                	}
                }

            }

        }
    }

    private boolean copyInEditor(JTable table){
        // This assumes the editor component is a JTextField. Any other editor type fails the cast.
        if (table.isEditing()){
            ((JTextField)table.getEditorComponent()).copy();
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
            	// If this copy is for single assignment
                // and If there are selected rows (not columns)
                // check for cell selection
                if (e.getSelection().getSelectedRows().length>0 && e.getSelection().getWorkingColumn()>=0) {
                    PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent)e;
                    // Enable copy only if there is selection and it points to the number
                    int row = ev.getCurrentRow()>=0 ? ev.getCurrentRow() : ev.getActualTable().getSelectedRow();
                    int column = ev.getCurrentColumn()>=0 ? ev.getCurrentColumn() : ev.getActualTable().getSelectedColumn();
                    // The table must allow cell selection, and the target cell must hold a Number.
                    isEnabled = (ev.getActualTable().getCellSelectionEnabled() && row>=0 && ((ev.getActualTable().getValueAt(row, column) instanceof Number)));
                }
            } else {
                PortfolioTableCellSelection sel = null;
                if (e.getSelection() instanceof PortfolioTableCellSelection) {
                    sel = (PortfolioTableCellSelection) e.getSelection();
                    // For summary selections, only the first selected item decides the state, and
                    // it must be an assignment item with a score.
                    if (null != sel.getSelectedCellItems()) {
                    	PortfolioItem item = getSelectedCellItemForSelection(e.getSelection());
                        if (item instanceof AssignmentStudentPortfolioItem) {
                            AssignmentStudentPortfolioItem pItem = (AssignmentStudentPortfolioItem)item;
                            if (pItem.getScore()!=null) {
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
        // Selecting a tree node always disables copy.
        setEnabled(false);

	}
}
