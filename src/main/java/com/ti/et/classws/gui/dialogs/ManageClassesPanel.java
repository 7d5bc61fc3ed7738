/*
 * Shows every class period from the roster in a table and records the show, hide or delete choices
 * the user makes for them. The user ticks rows, picks an action in the combo box and presses
 * Apply. For hide and delete, Apply first asks for confirmation. It then updates only the table's
 * display and stores each ticked class period with the chosen combo index in a map that callers
 * read through getActions2Perform. The panel enables Apply only while at least one row is ticked,
 * by listening to its own table model.
 */
package com.ti.et.classws.gui.dialogs;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.gui.wizards.WizardDialog;
import com.ti.et.classws.gui.wizards.WizardPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.phoenix.utils.PlatformManagement;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class ManageClassesPanel extends WizardPanel implements
		TableModelListener {
	private static final long serialVersionUID = -9201519340112248627L;

	/**
	 * Column indexes into the table model. They must match the order of the header array in initUI
	 * and the row array built in addElement.
	 */
	private static final int CLASS_CHECKBOX_COL = 0;

	private static final int CLASS_DATE_COL = 1;

	private static final int CLASS_SHOW_COL = 2;

	private static final int CLASS_HIDE_COL = 3;
	
	/**
	 * Indexes of the combo box items. They must follow the HIDE, SHOW, DELETE order of the array
	 * in initUI, because ApplyAction switches on the selected index and stores it in
	 * Actions2Perform.
	 */
	public static final int COMBOBOX_HIDE_ACTION = 0;
	
	public static final int COMBOBOX_SHOW_ACTION = 1;
	
	public static final int COMBOBOX_DELETE_ACTION = 2;	

	private JTable classPeriodList;

	private ClassPeriodTableModel classPeriodTableModel;

	private Icon checkIcon;

	private ApplyAction applyAction;
	
	private JTIButton ApplyButton;
	
	private JComboBox ShowHideDeleteBox;
	
	private WizardDialog dialog;
	
	/**
	 * Pending action per class period, stored as one of the COMBOBOX_* indexes. A later Apply on
	 * the same class period overwrites its earlier entry, so the last choice wins: for example,
	 * hide and then show leaves 1 (show).
	 */
	private HashMap<ClassPeriod, Integer> Actions2Perform;

	
	/**
	 * Returns the field itself, so the caller sees entries added by later Apply presses until
	 * removeAllActions2Perform swaps in a new map.
	 */
	public HashMap<ClassPeriod, Integer> getActions2Perform() {
		return Actions2Perform;
	}


	/**
	 * Assigns a fresh empty map instead of clearing the old one, so a map obtained earlier from
	 * getActions2Perform keeps its entries.
	 */
	public void removeAllActions2Perform() {
		Actions2Perform = new HashMap<ClassPeriod, Integer>(0);
	}

	public ManageClassesPanel(WizardDialog dialog) {
		super(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage(
		"manageClassesDialog.title.label"));
		this.dialog=dialog;
		initUI();
		Actions2Perform = new HashMap<ClassPeriod, Integer>(0);
	}
    
	/**
	 * Sets the Apply button's mnemonic on each call, then hands the button to the wizard as its
	 * default button.
	 */
	@Override
    public JButton getDefaultButton() {
    	ApplyButton.setMnemonic(MessageUtils.lookupMnemonic("manageClassesDialog.ApplyButton.mnemonic"));
    	return (ApplyButton);
    }
	
	
    private void initUI() {
		applyAction = new ApplyAction();
		
	    IResourceManagement resMgr = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
		
		// Must be loaded before populateTable, because addElement puts this icon into the show or
		// hide cell of each row.
		checkIcon = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().createImageIcon(
				resMgr.lookupMessage("manageClassesDialog.check.icon"));
		
		JPanel panel = this;
		panel.setName(resMgr.lookupMessage("dialog.manageClasses.panel.name"));
		// Column 2 grows and holds the bulk-actions label, column 4 the combo box and column 6
		// Apply. The table spans columns 2 to 7 in the 80dlu row 2.
		panel.setLayout(new FormLayout(
				"0dlu, fill:pref:grow, 2dlu, pref, 2dlu, pref, 120dlu, 0dlu",
				"0dlu, 80dlu, 2dlu, d, 0dlu"));
		CellConstraints cc = new CellConstraints();
		panel.setBorder(new TitledBorder(resMgr.lookupMessage("dialog.manageClasses.mainPanelBorder.title")));
		ApplyButton = new JTIButton(applyAction);
		ApplyButton.setName(resMgr.lookupMessage("dialog.manageClasses.applyButton.name"));
		panel.add(ApplyButton, cc.xy(6, 4));
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		
		classPeriodTableModel = new ClassPeriodTableModel(
				new String[] {
						resMgr.lookupMessage("manageClassesTable.ClassColumn.name"),
						resMgr.lookupMessage("manageClassesTable.CreatedColumn.name"),
						resMgr.lookupMessage("manageClassesTable.ShowColumn.name"),
						resMgr.lookupMessage("manageClassesTable.HideColumn.name") }, 0);
		
		classPeriodList = new JTable(classPeriodTableModel);
		// Rows are filled before this panel registers as model listener, so loading the roster
		// never runs tableChanged.
		populateTable();
		classPeriodList.setName(resMgr.lookupMessage("dialog.addClass.classTable.name"));
		classPeriodList.setShowHorizontalLines(false);
		classPeriodList.setShowVerticalLines(false);
		classPeriodList.setFocusable(false);

		classPeriodList.getColumnModel().getColumn(CLASS_CHECKBOX_COL)
				.setCellEditor(new TableCheckBoxEditor());
		classPeriodList.getColumnModel().getColumn(CLASS_CHECKBOX_COL)
		.setCellRenderer(new TableCheckBoxRenderer());
		classPeriodList.getColumnModel().getColumn(CLASS_SHOW_COL)
		.setCellRenderer(new TableCheckSignRenderer());
		classPeriodList.getColumnModel().getColumn(CLASS_HIDE_COL)
		.setCellRenderer(new TableCheckSignRenderer());
		// Centres the formatted creation date, which getValueAt computes on each read.
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment( SwingConstants.CENTER );		
		classPeriodList.getColumnModel().getColumn(CLASS_DATE_COL)
		.setCellRenderer(centerRenderer);
		classPeriodList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		classPeriodTableModel.addTableModelListener(this);	
		
		JScrollPane scrollPane = new JScrollPane(classPeriodList);
		// Gives the empty area below the last row the table's own background.
		scrollPane.getViewport().setBackground(classPeriodList.getBackground());
		tablePanel.add(scrollPane, BorderLayout.CENTER);		
		panel.add(tablePanel, cc.xywh(2, 2, 6, 1));
	
		JLabel BulkActionsLabel = new JLabel(resMgr.lookupMessage("dialog.manageClasses.panel.BulkActions.text"));
		panel.add(BulkActionsLabel, cc.xy(2,4));
		
		String HIDE=resMgr.lookupMessage("dialog.manageClasses.panel.box.hide");
		String SHOW=resMgr.lookupMessage("dialog.manageClasses.panel.box.show");
		String DELETE=resMgr.lookupMessage("dialog.manageClasses.panel.box.delete");
		
		
		String[] ShowHideDelete= {HIDE, SHOW, DELETE};
		
		ShowHideDeleteBox = new JComboBox(ShowHideDelete);
		panel.add(ShowHideDeleteBox, cc.xy(4,4));
        // Fixes the Show and Hide columns at their header text width plus 2 pixels, since their
        // cells hold only a centred icon.
        TableColumn column = ((DefaultTableColumnModel) classPeriodList.getColumnModel())
        .getColumn(CLASS_SHOW_COL);
        Component comp = classPeriodList.getTableHeader().getDefaultRenderer()
        .getTableCellRendererComponent(classPeriodList,
            column.getHeaderValue(), false, false, 0, 0);
        int headerWidth = comp.getPreferredSize().width;		
        column.setMaxWidth(headerWidth + 2);
        column.setMinWidth(headerWidth + 2);
        column= ((DefaultTableColumnModel) classPeriodList.getColumnModel())
        .getColumn(CLASS_HIDE_COL);
        comp = classPeriodList.getTableHeader().getDefaultRenderer()
        .getTableCellRendererComponent(classPeriodList,
            column.getHeaderValue(), false, false, 0, 0);
        headerWidth = comp.getPreferredSize().width;
        column.setMaxWidth(headerWidth + 2);
        column.setMinWidth(headerWidth + 2);			
		// Stays disabled until tableChanged sees a ticked row.
		applyAction.setEnabled(false);
		// Keeps view column indexes equal to model indexes, which TableCheckSignRenderer and the
		// column constants rely on.
		classPeriodList.getTableHeader().setReorderingAllowed(false);
    }	

	/**
	 * Adds one row per roster class period, then fixes the date column to its widest content.
	 */
	private void populateTable() {
		@SuppressWarnings("unchecked")
		List<ClassPeriod> classPeriodsArrayList = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();		
		// With no class periods the method returns early, so the date column keeps its default
		// width.
		if(classPeriodsArrayList.size() ==0){
			return; 
		} else {
			for(int i =0 ; i< classPeriodsArrayList.size(); i++){
				classPeriodTableModel.addElement(classPeriodsArrayList.get(i));
			
			}
		}
		TableColumn column = ((DefaultTableColumnModel) classPeriodList
				.getColumnModel()).getColumn(CLASS_DATE_COL);
		Component comp = classPeriodList.getTableHeader().getDefaultRenderer()
				.getTableCellRendererComponent(classPeriodList,
						column.getHeaderValue(), false, false, 0, 0);
		int headerWidth = comp.getPreferredSize().width;
		// Takes the larger of the header width and each row's rendered date width. For example, a
		// header 60 wide and dates 95 wide give a fixed width of 97.
		for (int i = 0; i < classPeriodList.getRowCount(); i++) {
			headerWidth = Math.max(headerWidth, classPeriodList
					.getCellRenderer(i, CLASS_DATE_COL)
					.getTableCellRendererComponent(classPeriodList,
							classPeriodList.getValueAt(i, CLASS_DATE_COL), false,
							false, i, CLASS_DATE_COL).getPreferredSize().width);
		}
		column.setMaxWidth(headerWidth + 2);
		column.setMinWidth(headerWidth + 2);
	}

	/**
	 * A checkbox edit ends in setValueAt on column 0, which fires an event for that column. Events
	 * for other columns, such as the icon updates made by Apply, are ignored here.
	 */
	public void tableChanged(TableModelEvent e) {
		if (e.getColumn() == CLASS_CHECKBOX_COL) {
			int num = 0;
			for (int i = 0; i < classPeriodTableModel.getRowCount(); i++) {
				if ((Boolean) classPeriodTableModel.getValueAt(i,
						CLASS_CHECKBOX_COL)) {
					num++;
				}
			}
			applyAction.setEnabled(num > 0);
		}
	}
	
	 /**
	  * Edits the tick column with a checkbox that also shows the class name, so the cell looks
	  * like its rendered form while being edited.
	  */
	 private class TableCheckBoxEditor extends DefaultCellEditor {
	        private JCheckBox comp = new JCheckBox();		
		private static final long serialVersionUID = 1L;

		public TableCheckBoxEditor() {
	        super(new JCheckBox());
	    }

	    public Component getTableCellEditorComponent(JTable table, Object value,
	            boolean isSelected, int row, int column) {
	        // Asks the column's renderer for a selected-state component only to copy its colours,
	        // so the editor matches the highlighted row.
	        JComponent c = (JComponent) table.getColumnModel().getColumn(CLASS_CHECKBOX_COL).getCellRenderer().
	        getTableCellRendererComponent(table, value, true, false, row, column);
	        // Replaces the initial checkbox with the one DefaultCellEditor manages, so its value
	        // is the one committed back to the model.
	        comp = (JCheckBox) super.getTableCellEditorComponent(table, value, isSelected, row, column);
	        comp.setText(   ((ClassPeriodTableModel)table.getModel()).
	                getClassPeriod(row).getNameString());
	        comp.setForeground(c.getForeground());
	        comp.setBackground(c.getBackground());
	        return comp;
	    }

}
	private class TableCheckBoxRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public TableCheckBoxRenderer() {
            super();
        }
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // A new checkbox is built per call and labelled with the row's class name, so the name
            // column and the tick share one cell.
            JCheckBox comp = new JCheckBox();		
            // The cell value is a Boolean, set to false by addElement and then changed by the
            // editor.
            if ((Boolean) value) {
               comp.setSelected(true);
            }
            comp.setText(   ((ClassPeriodTableModel)table.getModel()).
                    getClassPeriod(row).getNameString());
            comp.setForeground(renderer.getForeground());
            comp.setBackground(renderer.getBackground());
            return comp;
        }
        
    }

	/**
	 * Keeps the ClassPeriod objects in a list parallel to the table rows. The list and rows must
	 * stay in step, so rows are added and removed only through addElement and removeElement.
	 */
	private class ClassPeriodTableModel extends DefaultTableModel {
		private static final long serialVersionUID = 1L;
			List<Object> elements = new ArrayList<Object>();
		
		public ClassPeriodTableModel(String[] headers, int used) {
			super(headers, used);
		}
		public ClassPeriod getClassPeriod(int i) {
			return (ClassPeriod) elements.get(i);
		}
		public void addElement(ClassPeriod classPeriod) {
			elements.add(classPeriod);
			// The date cell stores null and is derived in getValueAt. The check icon goes in Show
			// for visible classes and in Hide for hidden ones.
			super.addRow(new Object[] {new Boolean(false), null, classPeriod.isHidden()? null : checkIcon, classPeriod.isHidden() ? checkIcon : null});
		}
		public void removeElement(int i) {
			super.removeRow(i);
			elements.remove(i);
		}		

		@Override
		public Object getValueAt(int row, int column) {

			switch (column) {
			case CLASS_CHECKBOX_COL:
				return super.getValueAt(row, column);			
			case CLASS_DATE_COL:
					// Formats the class period's creation time with the default locale's date-time
					// format each time the cell is read.
					return DateFormat.getInstance().format(
							((ClassPeriod) elements.get(row)).getCreated());				

			case CLASS_SHOW_COL:
				return super.getValueAt(row, column);
			case CLASS_HIDE_COL:
				return super.getValueAt(row, column);

			default:
				break;
			}
			return null;
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			// Only the tick column is editable. Show and Hide change only through Apply.
			return column == CLASS_CHECKBOX_COL;
		}
	}

	private class ApplyAction extends AbstractAction {
		private static final long serialVersionUID = 6414957212404587637L;

		public ApplyAction() {
			super(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage(
					"manageClassesDialog.applyButton.text"));
		}

		/**
		 * Collects the ticked rows and their class periods, runs the action chosen in the combo
		 * box, and records it for each ticked class period if it was confirmed.
		 */
		public void actionPerformed(ActionEvent e) {
			ArrayList<ClassPeriod> selectedClassPeriods = new ArrayList<ClassPeriod>(0);
			ArrayList<Integer> selectedRows = new ArrayList<Integer>(0);
			for (int i = 0; i < classPeriodTableModel.getRowCount(); i++) {
				if ((Boolean) classPeriodTableModel.getValueAt(i,
						CLASS_CHECKBOX_COL)) {
					selectedClassPeriods.add(classPeriodTableModel.getClassPeriod(i));
					selectedRows.add(new Integer(i));
				}
			}
			selectedClassPeriods.trimToSize();
			selectedRows.trimToSize();
			// Apply is enabled only while a row is ticked, but this check still guards against an
			// empty selection.
			if (selectedClassPeriods.size() == 0) {
				return;
			}
			int answer = 0;
			IResourceManagement resMgr = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
			switch (ShowHideDeleteBox.getSelectedIndex()){
				case COMBOBOX_HIDE_ACTION : {   //Hide
					Object[] options = { resMgr
							.lookupMessage("warning.manageClassesHideConfirm.button.delete.text"),
							resMgr
							.lookupMessage("warning.manageClassesHideConfirm.button.cancel.text") };
					String warnMsg = MessageUtils.wordWrap(
							resMgr.lookupMessage("warning.manageClassesHideConfirm.text"));
					// Returns the index of the pressed option: 0 for the confirm button, 1 for
					// cancel, or -1 if the dialog is closed. Only 0 applies the action. No default
					// button is preselected on Mac.
					answer = JOptionPane.showOptionDialog(Application.getINSTANCE().getMainFrame(), warnMsg, resMgr.
							lookupMessage("warning.manageClassesHideConfirm.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
							options, PlatformManagement.isMac() ? null : options[0]);					
					if (answer == 0) {
							for (int i = selectedRows.size()-1; i >= 0; i--) {
								classPeriodTableModel.setValueAt(null, selectedRows.get(i).intValue(), CLASS_SHOW_COL);
								classPeriodTableModel.setValueAt(checkIcon, selectedRows.get(i).intValue(), CLASS_HIDE_COL);		
							}
					}
					dialog.getCancelButton().requestFocusInWindow();
					break;
				}
				case COMBOBOX_SHOW_ACTION : { // Show
					// Show needs no confirmation, so answer is forced to 0 and the action is
					// always recorded.
					answer = 0;
					for (int i = selectedRows.size()-1; i >= 0; i--) {
						classPeriodTableModel.setValueAt(checkIcon, selectedRows.get(i).intValue(), CLASS_SHOW_COL);
						classPeriodTableModel.setValueAt(null, selectedRows.get(i).intValue(), CLASS_HIDE_COL);		
					}
					dialog.getCancelButton().requestFocusInWindow();
					break;
				} 
				case COMBOBOX_DELETE_ACTION : { // Delete
					Object[] options = { resMgr
							.lookupMessage("warning.manageClassesDeleteConfirm.button.delete.text"),
							resMgr
							.lookupMessage("warning.manageClassesDeleteConfirm.button.cancel.text") };
					String warnMsg = MessageUtils.wordWrap(
							resMgr.lookupMessage("warning.manageClassesDeleteConfirm.text"));
					answer = JOptionPane.showOptionDialog(Application.getINSTANCE().getMainFrame(), warnMsg, resMgr.
							lookupMessage("warning.manageClassesDeleteConfirm.title"),
							JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
							options, PlatformManagement.isMac() ? null : options[0]);		
					if (answer == 0) {					
						// Removes from the highest index down so that earlier removals don't shift
						// rows still to be removed. For ticked rows 1 and 3, row 3 goes first and
						// row 1 is still at index 1.
						for (int i = selectedRows.size()-1; i >= 0; i--) {
							classPeriodTableModel.removeElement(selectedRows.get(i).intValue());
						}
					}
					dialog.getCancelButton().requestFocusInWindow();
					break;
				}
			}
			// Records the action only when it was applied. Deleted class periods are still
			// recorded, because selectedClassPeriods was built before the rows were removed.
			if (answer == 0) {				
				for (ClassPeriod classPeriod : selectedClassPeriods) {
					Actions2Perform.put(classPeriod, ShowHideDeleteBox.getSelectedIndex());
				} 
			}

		}
	}
	
	/**
	 * Draws the check icon held in the Show or Hide cell, centred and with no text.
	 */
	private class TableCheckSignRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public TableCheckSignRenderer() {
            super();
        }
        
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel renderer = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // Reads from the panel's model by the row and column passed in, which match model
            // indexes because neither rows nor columns are reordered.
            renderer.setIcon((Icon)classPeriodTableModel.getValueAt(row, column));
            // Clears the text the default renderer derived from the icon value, so only the icon
            // shows.
            renderer.setText("");
            renderer.setHorizontalAlignment( SwingConstants.CENTER );
            return renderer;
        }
        
    }
}
