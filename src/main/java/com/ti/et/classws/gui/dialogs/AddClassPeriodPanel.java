/*
 * Builds a wizard page where the user types a class name and an optional section, then presses Add
 * to append a checked entry to an in-memory table; the wizard reads the entries back through
 * getClassPeriods. Edits in the name field drive updateAddEnabled. It enables Add only for a
 * non-blank name, and enables the wizard's Next/Finish button once the table holds a row. The Add
 * action runs verifyAdd, which checks the syntax of both names and rejects duplicates in the table
 * or in the roster, showing one warning dialog for the first problem it finds. Entries added on
 * this page are stored only in the table model's list.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.gui.ClassPeriodElement;
import com.ti.eps.nav.host.gui.utilities.JTIButton;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.DeviceType;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.gui.utilities.wizard.AddClassesWizard;
import com.ti.et.classws.gui.wizards.WizardPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class AddClassPeriodPanel extends WizardPanel {
	private static final long serialVersionUID = 1L;
	private static final int CLASS_ICON_COL = 0;
	private static final int CLASS_NAME_COL = 1;
	private static final int CLASS_DEVICE_COL = 2;
	private AddClassesWizard wizard;
	private JTextField classPeriodTextField;
	private JTextField classSectionTextField;
	private JTIButton classPeriodAddButton;
	private JTable classPeriodList;
	private ClassPeriodTableModel classPeriodTableModel;
	/**
	 * Returned as is by getClassPeriodwithStudents; it is created in the constructor after initUI,
	 * so it is null while the UI is being built.
	 */
	private Vector<ClassPeriod> classPeriodswithStudents;
	private Icon classIcon = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().createImageIcon("class24.png");
	/**
	 * Field initializers run in textual order after the super constructor, so this must stay above
	 * the three message strings below, which read it; placed beneath them it would still be null
	 * and their lookups would throw.
	 */
	private IResourceManagement mResourceManager = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager();
	private Action addAction;
	/**
	 * Width in characters handed to JTextField, shared by both name fields.
	 */
	private static final int NAME_TEXT_FIELD_WIDTH = 21; // chars

	private final String HEADER_STRING = mResourceManager.lookupMessage("addClassDialog.classNameInformationTitle.text");
	private final String INSTRUCTIONS_TEXT = mResourceManager.lookupMessage("addClassDialog.classNamePropmtLabel.text");
	private final String HINT_TEXT = mResourceManager.lookupMessage("addClassDialog.classNameHintLabel.text");

	private static final Logger LOG = Logger.getLogger(AddClassPeriodPanel.class.getName());

	public AddClassPeriodPanel(AddClassesWizard wizard) {
		super(Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("addClassDialog.title.label"));
		initUI();
		// Assigned only after initUI, so the updateAddEnabled call inside initUI sees a null
		// wizard and leaves its buttons alone.
		this.wizard = wizard;
		classPeriodswithStudents = new Vector<ClassPeriod>();

		// With the wizard now set and the table still empty, this disables Next/Finish, and, since
		// the name field is blank, the Add action too.
		updateAddEnabled();
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	public JButton getDefaultButton() {
		// The mnemonic is set each time the default button is asked for; the field holds the
		// button made in createTextFieldsPanel, the last assignment made during initUI.
		classPeriodAddButton.setMnemonic(MessageUtils.lookupMnemonic("addClassDialog.addClassPeriodButton.mnemonic"));
		return classPeriodAddButton;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS

	private String getClassPeriodName() {
		// Trimmed, so a name made only of spaces counts as empty both in updateAddEnabled and in
		// verifyAdd.
		return classPeriodTextField.getText().trim();
	}

	private String getSectionName() {
		return classSectionTextField.getText().trim();
	}

	private int getClassPeriodDeviceType() {
		// Handhelds by default, laptops when the laptop product flag is on. The codes are
		// passed to DeviceType.getLabel unchanged.
		int deviceType = DeviceType.HANDHELD;
		if (ProductConfig.isLaptopEnabled()) {
			deviceType = DeviceType.LAPTOP;
		}
		return deviceType;
	}

	/**
	 * Hands out the live vector itself rather than a copy.
	 */
	public Vector<ClassPeriod> getClassPeriodwithStudents() {
		return classPeriodswithStudents;
	}

	public ClassPeriodElement[] getClassPeriods() {
		// Copies the rows in table order, one element per added entry; with no rows the result is
		// an empty array, not null.
		ClassPeriodElement[] classPeriodElements = new ClassPeriodElement[classPeriodTableModel.getRowCount()];
		for (int i = 0; i < classPeriodTableModel.getRowCount(); i++) {
			classPeriodElements[i] = classPeriodTableModel.getClassPeriodElement(i);
		}
		return classPeriodElements;
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// INITIALIZE UI
	private void initUI() {
		// Created first because the JTIButtons below and the one in createTextFieldsPanel share
		// this single action, so enabling or disabling it in updateAddEnabled affects every button
		// bound to it.
		addAction = new AddAction();
		setPreferredSize(new Dimension(490, 400));

		JLabel classPeriodLabel = new JLabel(mResourceManager.lookupMessage("addClassDialog.classNameLabel.text")); //$NON-NLS-1$
		JLabel classSectionLabel = new JLabel(mResourceManager.lookupMessage("addClassDialog.sectionNameLabel.text")); //$NON-NLS-1$

		setLayout(new FlowLayout(FlowLayout.LEFT));

		JPanel ap = new JPanel();
		JPanel classPeriodPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel classSectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		classPeriodTextField = new JTextField("", NAME_TEXT_FIELD_WIDTH); //$NON-NLS-1$
		classPeriodTextField.setName(mResourceManager.lookupMessage("dialog.addClass.className.name"));
		classPeriodLabel.setLabelFor(classPeriodTextField);

		classSectionTextField = new JTextField("", NAME_TEXT_FIELD_WIDTH); //$NON-NLS-1$
		classSectionTextField.setName(mResourceManager.lookupMessage("dialog.addClass.classSection.name"));
		classPeriodAddButton = new JTIButton(addAction);
		classPeriodAddButton.setName(mResourceManager.lookupMessage("dialog.addClass.addButton.name"));

		// read-only styled text with header, instructions and hint
		JTextPane instructionLabel = new JTextPane();
		instructionLabel.setPreferredSize(new Dimension(460, 140));
		// An alpha of 0 makes the pane's background colour fully transparent.
		instructionLabel.setBackground(new Color(0, 0, 0, 0));
		
		StyledDocument doc = instructionLabel.getStyledDocument();
		
		instructionLabel.setEditable(false);
		
		SimpleAttributeSet style_basic = new SimpleAttributeSet(); 
		StyleConstants.setFontSize(style_basic, 12);  
		
		SimpleAttributeSet style_header = new SimpleAttributeSet();
		StyleConstants.setFontSize(style_header, 15);
		StyleConstants.setBold(style_header, true);
		
		try {
			// Each insert appends at the current end: the header in 15-point bold, a blank line,
			// then the instructions and the hint in 12-point, with the separators carrying no
			// attributes. If an insert throws, the error is logged and the pane keeps whatever
			// text went in before it.
			doc.insertString(doc.getLength(), HEADER_STRING, style_header);
			doc.insertString(doc.getLength(), "\n\n", null);
			doc.insertString(doc.getLength(), INSTRUCTIONS_TEXT, style_basic);
			doc.insertString(doc.getLength(), "\n\n", null);
			doc.insertString(doc.getLength(), HINT_TEXT, style_basic);
		} catch (BadLocationException e) {
			LOG.log(Level.SEVERE, e.getMessage(), e);
		}

		// Add it to the dialog
		
		classSectionPanel.add(classSectionLabel);
		classSectionPanel.add(classSectionTextField);
		ap.add(instructionLabel);

		classPeriodPanel.add(classPeriodLabel);
		classPeriodPanel.add(classPeriodTextField);
		// Only the class-name field is listened to, so typing in the section field never changes
		// the Add state.
		classPeriodTextField.getDocument().addDocumentListener(new ClassNameListener());
		update();
		classPeriodPanel.add(classPeriodAddButton);

		add(ap);
		// createTextFieldsPanel places both text fields into a new grid panel; a Swing component
		// has one parent, so they are removed from classPeriodPanel and classSectionPanel. It also
		// replaces classPeriodAddButton with a new button bound to the same action.
		add(createTextFieldsPanel());
		classPeriodTableModel = new ClassPeriodTableModel();
		classPeriodList = new JTable(classPeriodTableModel);
		classPeriodList.setName(mResourceManager.lookupMessage("dialog.addClass.classTable.name"));
		classPeriodList.getColumnModel().getColumn(CLASS_ICON_COL).setCellRenderer(new TableImageRenderer());
		// Caps the icon column at the icon's width plus 4 pixels of padding.
		classPeriodList.getColumnModel().getColumn(CLASS_ICON_COL).setMaxWidth(classIcon.getIconWidth() + 4);
		// Rows only grow, to the icon height plus 2. For example, a 24-pixel icon with 16-pixel
		// rows gives 26-pixel rows, while rows already 26 pixels or taller stay as they are.
		if (classPeriodList.getRowHeight() < classIcon.getIconHeight() + 2) {
			classPeriodList.setRowHeight(classIcon.getIconHeight() + 2);
		}
		classPeriodList.setShowHorizontalLines(false);
		classPeriodList.setShowVerticalLines(false);
		classPeriodList.setTableHeader(null);
		classPeriodList.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		// Not focusable, so keyboard traversal moves between the text fields and the button
		// without stopping in the list.
		classPeriodList.setFocusable(false);
		classPeriodList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane scrollPane = new JScrollPane(classPeriodList);
		// Matching the viewport to the table background makes the empty area below the last row
		// look like part of the list.
		scrollPane.getViewport().setBackground(classPeriodList.getBackground());
		scrollPane.setPreferredSize(new Dimension(482, 95));
		scrollPane.setName(mResourceManager.lookupMessage("dialog.addClass.classList.name"));
		

		add(scrollPane);

		// The wizard is still null here, so only the Add action's state is set.
		updateAddEnabled();
	}

	/**
	 * Needs both text fields and addAction to exist already. Labels go right-aligned in column 0
	 * and inputs in column 1.
	 */
	public JPanel createTextFieldsPanel() {
		
        JPanel panel = new JPanel();
        JLabel label1 = new JLabel(mResourceManager.lookupMessage("addClassDialog.classNameLabel.text")); //$NON-NLS-1$;
        JLabel label2 = new JLabel(mResourceManager.lookupMessage("addClassDialog.sectionNameLabel.text")); //$NON-NLS-1$;
        
        classPeriodAddButton = new JTIButton(addAction); 
        classPeriodAddButton.setName(mResourceManager.lookupMessage("dialog.addClass.addButton.name"));
        classPeriodAddButton.setSize(10, 10);
                
        panel.setLayout(new GridBagLayout());       

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        // The 10-pixel bottom inset separates the two rows; the input insets add 5 pixels to the
        // left of each field.
        Insets insets_label = new Insets(1, 0, 10, 0);
        Insets insets_input = new Insets(1, 5, 10, 0);
        
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = insets_label;
     
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        panel.add(label1, gridBagConstraints);
       
        // gridy stays 1 for the next two adds, so the 5x5 spacer (column 2) and the Add button
        // (column 3) sit on the section row, not on the class-name row.
        gridBagConstraints.gridy = 1;
        panel.add(label2, gridBagConstraints); 
        
        gridBagConstraints.gridx = 2;
        panel.add(Box.createRigidArea(new Dimension(5, 5)), gridBagConstraints);
        
        gridBagConstraints.gridx = 3;
        panel.add(classPeriodAddButton, gridBagConstraints);
        
        // fill is set only now, so the labels, spacer and button keep their preferred sizes while
        // the two fields stretch across column 1.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = insets_input;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 0;
        panel.add(classPeriodTextField, gridBagConstraints);

        gridBagConstraints.gridy = 1;
        panel.add(classSectionTextField, gridBagConstraints);
                

        return panel;
   }

	public void updateAddEnabled() {
		// For example, "  " trims to "" and leaves Add disabled, while "Math" enables it.
		boolean enable = getClassPeriodName().length() > 0;
		addAction.setEnabled(enable);

		if (wizard != null) {
			// Next/Finish follows the table rather than the text field: it is enabled once at
			// least one entry has been added.
			wizard.setNextFinishButtonEnabled(classPeriodTableModel.getRowCount() > 0);
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	private boolean verifyAdd() {
		// Returns true only when the class name is valid and the name is in neither the table nor
		// the roster. inRoster starts true, so any path that skips the roster search still yields
		// false. For example, class "Math" with section "A.1" sets valid2 false, the search is
		// skipped, inRoster stays true, and the method returns false after the section warning.
		boolean valid = true;
		boolean valid2 = false; // section name
		boolean inList = false;
		boolean inRoster = true;

		try {
			ClassPeriodName name = null;
			
			// A non-empty section builds a two-part name and must itself pass
			// isValidSectionPeriodName and contain no dot; an empty section skips these checks.
			if (getSectionName() != null && getSectionName().length() > 0) {
				name = new ClassPeriodName(getClassPeriodName(), getSectionName());
				valid2 = ClassPeriodName.isValidSectionPeriodName(getSectionName());

				if(valid2 == true && !ClassPeriodName.containsDot(getSectionName())){
					valid2 = true;
				}
				else{
					valid2 = false;
				}
			} else {
				name = new ClassPeriodName(getClassPeriodName());
				valid2 =  true;
			}

			// The class name must pass the same two tests: isValidClassPeriodName and no dot.
			valid = ClassPeriodName.isValidClassPeriodName(getClassPeriodName());
			
			if(valid == true && !ClassPeriodName.containsDot(getClassPeriodName())){
				valid = true;
			}
			else{
				valid = false;
			}
			//
			// name must be valid, not in current list, and not in model
			if (valid && valid2) {
				for (int i = 0; i < classPeriodTableModel.getRowCount(); i++) {
					// The table check compares each row's class name with name.toString() ignoring
					// case; the roster check below relies on ClassPeriodName.equals instead.
					if (classPeriodTableModel.getClassPeriodElement(i).getClassName().equalsIgnoreCase(name.toString())) {
						inList = true;
						break;
					}
				}

				// The roster is searched only when the table check finds no match.
				if (!inList) {
					inRoster = false;
					Collection<ClassPeriod> allClassPeriods = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
					for (Iterator<ClassPeriod> iter = allClassPeriods.iterator(); iter.hasNext();) {
						ClassPeriod cp = iter.next();
						if (cp.getName().equals(name)) {
							inRoster = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, whether from building the name or reading the roster, is reported as
			// an invalid class name.
			valid = false;
		}

		// Only the first failing check produces a warning, in this order: class name, section,
		// table, roster. Each dialog uses the main frame as its parent.
		if (!valid) {
			String[] args = new String[1];
			args[0] = getClassPeriodName();
			String msg = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().getFormattedString("error.invalidClassName.text", args);
			String title = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("error.invalidClassName.title");
			JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
		} else if (!valid2) {
			String[] args = new String[1];
			args[0] = getSectionName();
			String msg = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().getFormattedString("error.invalidSectionName.text", args);
			String title = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("error.invalidSectionName.title");
			JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
		
		} else if (inList) {
			String[] args = new String[1];
			args[0] = getClassPeriodName();
			String msg = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().getFormattedString("error.addNameAlreadyInList.text", args);
			String title = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("error.invalidClassName.title");
			JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
		} else if (inRoster) {
			String[] args = new String[1];
			args[0] = getClassPeriodName();
			String msg = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().getFormattedString("error.addNameAlreadyInRoster.text", args);
			String title = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom").getResourceManager().lookupMessage("error.invalidClassName.title");
			JOptionPane.showMessageDialog(Application.getINSTANCE().getMainFrame(), msg, title, JOptionPane.WARNING_MESSAGE);
		}
		return (valid && (!inList) && (!inRoster));
	}

	// ///////////////////////////////////////////////////////////////////////////////////////////
	// PRIVATE CLASSES
	private class AddAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public AddAction() {
			super(mResourceManager.lookupMessage("addClassDialog.addClassButton.text")); //$NON-NLS-1$
		}

		/*
		 * @see ActionListener#actionPerformed(ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			// On success the entry includes the section when one was typed, along with the device
			// type chosen from the product configuration and that type's label.
			if (verifyAdd()) {
				int classPeriodDeviceType = getClassPeriodDeviceType();
				String deviceName = DeviceType.getLabel(classPeriodDeviceType);
				ClassPeriodElement cpe = null;
				if (getSectionName() != null && getSectionName().length() > 0) {
					cpe = new ClassPeriodElement(getClassPeriodName(), getSectionName(), classPeriodDeviceType, deviceName);
				} else {
					cpe = new ClassPeriodElement(getClassPeriodName(), classPeriodDeviceType, deviceName);
				}
				
				classPeriodTableModel.addElement(cpe);
				// Called before the fields are cleared, so Next/Finish reflects the new row;
				// clearing the name field then fires the document listener, which disables Add
				// until new text is typed.
				updateAddEnabled();
				classPeriodTextField.setText(""); //$NON-NLS-1$
				classSectionTextField.setText("");
				classPeriodTextField.requestFocus();
			}
		}
	}

	private class TableImageRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The superclass sets the cell text from the value; the text is blanked and the icon
			// reset so a reused renderer shows only this cell's icon, or nothing when the value is
			// null.
			JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			label.setText(""); //$NON-NLS-1$
			label.setIcon(null);

			if (value != null) {
				setIcon((Icon) value);
			}

			setHorizontalAlignment(SwingConstants.CENTER);

			return this;
		}
	}

	private class ClassPeriodTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		List elements = new ArrayList();

		public ClassPeriodElement getClassPeriodElement(int row) {
			return (ClassPeriodElement) elements.get(row);
		}

		/*
		 * @see TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			// Only two columns are reported, so the table shows the icon and the name; device
			// index 2 lies outside this count.
			return 2;
		}

		/*
		 * @see TableModel#getRowCount()
		 */
		public int getRowCount() {
			return elements.size();
		}

		public void addElement(ClassPeriodElement element) {
			// The new row's index is the old size. For example, with 3 rows the event covers row 3
			// alone, as an INSERT across all columns, so the table adds just that row.
			int index = elements.size();
			elements.add(element);
			fireTableChanged(new TableModelEvent(this, index, index, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
		}

		/*
		 * @see TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object retval = null;

			// An unmatched column index returns null, which the icon renderer shows as blank.
			switch (columnIndex) {
			case CLASS_ICON_COL:
				retval = classIcon;
				break;
			case CLASS_NAME_COL:
				retval = ((ClassPeriodElement) elements.get(rowIndex)).getClassName();
				break;
			case CLASS_DEVICE_COL:
				retval = ((ClassPeriodElement) elements.get(rowIndex)).getDeviceTypeDesc();
				break;
			}
			return retval;
		}
	}

	/**
	 * All three document events, attribute changes included, re-run updateAddEnabled.
	 */
	private class ClassNameListener implements DocumentListener {
		/*
		 * @see DocumentListener#changedUpdate(DocumentEvent)
		 */
		public void changedUpdate(DocumentEvent e) {
			updateAddEnabled();
		}

		/*
		 * @see DocumentListener#insertUpdate(DocumentEvent)
		 */
		public void insertUpdate(DocumentEvent e) {
			updateAddEnabled();
		}

		/*
		 * @see DocumentListener#removeUpdate(DocumentEvent)
		 */
		public void removeUpdate(DocumentEvent e) {
			updateAddEnabled();
		}
	}
}
