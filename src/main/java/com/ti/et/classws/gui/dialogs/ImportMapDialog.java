/*
 * Lets the user match each of seven student fields to a column header read from an import file.
 * setHeaders strips empty headers and fills every combo box with a blank placeholder followed by
 * those headers. If the property manager holds a header signature equal to the current one, it
 * restores the selections saved last time. The caller can then check isMappingValid, read
 * zero-based column positions from getIndexSelection, and persist the headers and selections with
 * saveHeaders. Because the header-dependent methods read the headers field, setHeaders must run
 * before populateComboBoxes, isLastSelection or saveHeaders can work.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ImportMapDialog extends JPanel {

	private static final long serialVersionUID = 65606941725741134L;

	/**
	 * Resolved once, when the class is initialized; the instance field initializers below depend
	 * on this lookup through its resource manager.
	 */
	private static ClassApplication classApp = (ClassApplication) Application
    .getINSTANCE().getAppDelegateManager().getDelegate("classroom");
	
	private final IResourceManagement mResourceManager = classApp.getResourceManager();

	private PropertyManager properties = NavCompLocator.getInstance()
	    .getPropertyManager();
	
	private final int X_LENGTH = 400;
	
	private final int Y_LENGTH = 400;
	
	/**
	 * Placeholder put at index 0 of every combo box; isMappingValid compares selections with ==
	 * against this same String object.
	 */
	private String blankField = mResourceManager.lookupMessage(
	    "ImportStudent.csv.dialog.navFields.blank.text");
	private String errorTitle = mResourceManager.lookupMessage(
	    "ImportStudent.csv.dialog.navFields.error.title");
	
	private String missingFieldsError = mResourceManager.lookupMessage(
	    "ImportStudent.csv.dialog.navFields.error.message");
	
	private JLabel navigatorFields = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.dialog.navFields"));
	
	private JLabel importedFields = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.dialog.importedFields"));
	
	private JLabel classNameLabel = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.fileheader.ClassName"));
	
	private JLabel sectionNameLabel = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.fileheader.SectionName"));
	
	private JLabel firstNameLabel = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.fileheader.FirstName"));
	
	private JLabel lastNameLabel = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.fileheader.LastName"));
	
	private JLabel userNameLabel = new JLabel(mResourceManager.lookupMessage(
	    "ImportStudent.csv.fileheader.UserName"));
	
	private JLabel studentIDLabel = new JLabel(mResourceManager.lookupMessage(
	"ImportStudent.csv.fileheader.StudentId"));
	
	private JLabel passwordLabel = new JLabel(mResourceManager.lookupMessage(
	"ImportStudent.csv.fileheader.Password"));
	
	private JComboBox classNameCmBox = new JComboBox();
	
	private JComboBox sectionNameCmBox = new JComboBox();
	
	private JComboBox firstNameCmBox = new JComboBox();
	
	private JComboBox lastNameCmBox = new JComboBox();
	
	private JComboBox userNameCmBox = new JComboBox();
	
	private JComboBox studentIDCmBox = new JComboBox();
	
	private JComboBox passwordCmBox = new JComboBox();
	
	/**
	 * Component names are not shown on screen; each box gets a name from the resource bundle that
	 * is separate from its visible label.
	 */
	private void setNameToComponentss() {
		classNameCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.ClassName.name"));
		
		sectionNameCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.SectionName.name"));
		
		firstNameCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.FirstName.name"));
		
		lastNameCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.LastName.name"));
		
		userNameCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.UserName.name"));
		
		studentIDCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.StudentId.name"));
		
		passwordCmBox.setName(mResourceManager.lookupMessage(
		    "ImportStudent.csv.fileheader.Password.name"));
	}
	
	
	/**
	 * Holds the caller's own list, which formatHeaders edits in place, so the caller also sees
	 * empty entries removed; an unmodifiable list would make that removal throw.
	 */
	private List<String> headers;
	
	/**
	 * Only getIndexSelection assigns this, so it stays null until that method has run.
	 */
	private Vector<Integer> headersIndexes;
	/** Default constructor that sets the Length */
	public ImportMapDialog() {
		
		super();
		setSize(X_LENGTH, Y_LENGTH);
		setNameToComponentss();
		createLayout();
		
	}
	
	/**
	 * Sets the headers of the file that was selected
	 * 
	 * @param headers
	 *          List of the data (first lines of the file)
	 * */
	public void setHeaders(List<String> headers) {
		this.headers = headers;
		// Empty headers are filtered out before the boxes are filled, so the combo positions, the
		// restore signature and the saved signature all use the filtered list.
		formatHeaders(headers);
		populateComboBoxes();
	}
	
	/** Creates the 'Map Headers' dialog */
	private void createLayout() {
		setLayout(new BorderLayout());
		add(createUpperPanel(), BorderLayout.NORTH);
		add(createOptionsPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Shows the 'Map Headers' dialog
	 * 
	 * @return Vector of the combobox's selected indexes
	 * 
	 * */
	public Vector<Integer> showDialog() {
		// Making a JPanel visible does not block, so this returns whatever getIndexSelection
		// stored last, or null if it was never called.
		setVisible(true);
		return headersIndexes;
	}
	
	/** Returns the map selections made by the user on the 'Map Headers' dialog */
	public Vector<Integer> getIndexSelection() {
		headersIndexes = getFieldsIndexes();
		return headersIndexes;
	}
	
	/** Populates the comboboxes with the lines of the select file */
	private void populateComboBoxes() {
		
		// The copy takes the placeholder insert, leaving headers untouched; the one-place shift
		// this creates is why getFieldsIndexes subtracts 1.
		Vector headersV = new Vector(headers);
		String selectedClassName;
		String selectedSectionName;
		String selectedFirstName;
		String selectedLastName;
		String selectedUserName;
		String selectedStudentID;
		String selectedPassword;

		selectedClassName = properties.getClassNameHeader();
		selectedSectionName = properties.getSectionNameHeader();
		selectedFirstName = properties.getFirstNameHeader();
		selectedLastName = properties.getLastNameHeader();
		selectedUserName = properties.getUserNameHeader();
		selectedStudentID = properties.getStudentIDHeader();
		selectedPassword = properties.getPasswordHeader();
			
		// For example, headers [First, Last] become the items [blank, First, Last].
		headersV.add(0, blankField);
		
		// Clearing first keeps repeated setHeaders calls from appending duplicate items.
		classNameCmBox.removeAllItems();
		sectionNameCmBox.removeAllItems();
		firstNameCmBox.removeAllItems();
		lastNameCmBox.removeAllItems();
		userNameCmBox.removeAllItems();
		studentIDCmBox.removeAllItems();
		passwordCmBox.removeAllItems();
		
		for (int i = 0; i < headersV.size(); i++) {
			classNameCmBox.addItem(headersV.get(i));
			sectionNameCmBox.addItem(headersV.get(i));
			firstNameCmBox.addItem(headersV.get(i));
			lastNameCmBox.addItem(headersV.get(i));
			userNameCmBox.addItem(headersV.get(i));
			studentIDCmBox.addItem(headersV.get(i));
			passwordCmBox.addItem(headersV.get(i));
		}
		// When the signatures differ, every box stays on the placeholder, which the default model
		// selects as soon as the first item is added. A saved value that is not among the items
		// leaves a non-editable box unchanged.
		if(isLastSelection()) {
			classNameCmBox.setSelectedItem(selectedClassName);
			sectionNameCmBox.setSelectedItem(selectedSectionName);
			firstNameCmBox.setSelectedItem(selectedFirstName);
			lastNameCmBox.setSelectedItem(selectedLastName);
			userNameCmBox.setSelectedItem(selectedUserName);
			studentIDCmBox.setSelectedItem(selectedStudentID);
			passwordCmBox.setSelectedItem(selectedPassword);
		}
		
	}
	
	/** Creates the combobox panel for the 'Map Headers' dialog */
	private JPanel createOptionsPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// The two insets add a 10-pixel gap on the inner side of each column, right of the labels
		// and left of the boxes.
		Insets westInsets = new Insets(0, 0, 0, 10);
		Insets eastInsets = new Insets(0, 10, 0, 0);
		
		// Labels sit in column 0, aligned to the right, and boxes sit in column 1, stretched
		// horizontally. Rows 0 to 6 pair each label with its box in the same order
		// getFieldsIndexes uses.
		c.weighty = 1;
		c.anchor = GridBagConstraints.EAST;
		c.insets = westInsets;
		
		c.gridx = 0;
		c.gridy = 0;
		panel.add(classNameLabel, c);
		c.gridy = 1;
		panel.add(sectionNameLabel, c);
		c.gridy = 2;
		panel.add(firstNameLabel, c);
		c.gridy = 3;
		panel.add(lastNameLabel, c);
		c.gridy = 4;
		panel.add(userNameLabel, c);
		c.gridy = 5;
		panel.add(studentIDLabel, c);
		c.gridy = 6;
		panel.add(passwordLabel, c);
		
		c.gridx = 1;
		c.insets = eastInsets;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridy = 0;
		panel.add(classNameCmBox, c);
		c.gridy = 1;
		panel.add(sectionNameCmBox, c);
		c.gridy = 2;
		panel.add(firstNameCmBox, c);
		c.gridy = 3;
		panel.add(lastNameCmBox, c);
		c.gridy = 4;
		panel.add(userNameCmBox, c);
		c.gridy = 5;
		panel.add(studentIDCmBox, c);
		c.gridy = 6;
		panel.add(passwordCmBox, c);
		
		return panel;
	}
	
	/**
	 * Creates the upper panel (panel that contains the navigator fields and
	 * imported fields labels) for the 'Map Headers' dialog
	 */
	private JPanel createUpperPanel() {
		JPanel upperPanel = new JPanel();
		// The glue on both ends centers the two headings, and the rigid area holds them 25 pixels
		// apart.
		Dimension spacing = new Dimension(25, 1);
		upperPanel.setLayout(new BoxLayout(upperPanel, BoxLayout.X_AXIS));
		upperPanel.setBorder(new EmptyBorder(1, 1, 1, 1));

		upperPanel.add(Box.createHorizontalGlue());
		upperPanel.add(navigatorFields);
		upperPanel.add(Box.createRigidArea(spacing));
		upperPanel.add(importedFields);
		upperPanel.add(Box.createHorizontalGlue());
		return upperPanel;
	}
	
	/** Shows the error message brought by the dialog */
	public void showErrorMessage() {
		// The message dialog is modal, so this call returns only after the user dismisses it.
		JOptionPane.showMessageDialog(this, missingFieldsError, errorTitle,
		    JOptionPane.ERROR_MESSAGE);
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	/** Verifies that the Mapping on MapHeadersDialog is valid or not */
	public boolean isMappingValid() {
		// Class name, first name, last name and user name are required; section, student ID and
		// password may be left blank.
		boolean isValid = true;

		if ((String) classNameCmBox.getSelectedItem() == blankField
		    || (String) firstNameCmBox.getSelectedItem() == blankField)
			isValid = false;
	
		if ((String) lastNameCmBox.getSelectedItem() == blankField
		    || (String) userNameCmBox.getSelectedItem() == blankField)
			isValid = false;

		return isValid;
	}
	
	/** Saves the headers of the current sheet in the properties of NAV */
	public void saveHeaders() {
		// The signature is the headers joined with no separator, so [First, Last] gives
		// "FirstLast". isLastSelection builds the same string to compare against.
		String sheetHeaders = "";
		
		Iterator iter = headers.listIterator();
		
		while(iter.hasNext()) {
			sheetHeaders += (String) iter.next();
		}
		
		properties.setCSVHeaders(sheetHeaders);
		// The visible text of each selection is stored, including the placeholder text when a
		// field was left blank; populateComboBoxes uses it later to reselect by value.
		properties.setClassNameHeader((String) classNameCmBox.getSelectedItem());
		properties.setSectionNameHeader((String) sectionNameCmBox.getSelectedItem());
		properties.setFirstNameHeader((String) firstNameCmBox.getSelectedItem());
		properties.setLastNameHeader((String) lastNameCmBox.getSelectedItem());
		properties.setUserNameHeader((String) userNameCmBox.getSelectedItem());
		properties.setStudentIDHeader((String) studentIDCmBox.getSelectedItem());
		properties.setPasswordHeader((String) passwordCmBox.getSelectedItem());
	}

	/** returns the indexes of the select options in the comboboxes*/
	private Vector<Integer> getFieldsIndexes() {
		Vector<Integer> indexes = new Vector<Integer>();
		// Subtracting 1 undoes the placeholder offset: the blank gives -1 and the first header
		// gives 0. The vector order is class, section, first, last, user name, student ID,
		// password.
		indexes.add(classNameCmBox.getSelectedIndex() - 1);
		indexes.add(sectionNameCmBox.getSelectedIndex() - 1);
		indexes.add(firstNameCmBox.getSelectedIndex() - 1);
		indexes.add(lastNameCmBox.getSelectedIndex() - 1);
		indexes.add(userNameCmBox.getSelectedIndex() - 1);
		indexes.add(studentIDCmBox.getSelectedIndex() - 1);
		indexes.add(passwordCmBox.getSelectedIndex() - 1);
		return indexes;
	}

	/** Verify if the properties from NAV contain the headers of the current file */
	private boolean isLastSelection() {
		boolean isTheLastSelection;
		String csvHeaders = properties.getCSVHeaders();
		String sheetHeaders = "";
		Iterator iter = headers.listIterator();
		while(iter.hasNext()) {
			sheetHeaders += (String) iter.next();
		}
		// On first use the stored value may be null, which counts as no match.
		if(csvHeaders != null && csvHeaders.equals(sheetHeaders))
			isTheLastSelection = true;
		else
			isTheLastSelection = false;
		
		return isTheLastSelection;
	}

	/** Formats the headers and removes empty ones*/
	private List<String> formatHeaders(List<String> headers) {
		
		String header;
		Iterator iter = headers.iterator();
		// For example, [First, "", Last] becomes [First, Last]. A null entry would throw at
		// length().
		while(iter.hasNext()) {
			header = (String) iter.next();
			if(header.length() == 0)
				iter.remove();
		}
		
		return headers;
	}
	
}
