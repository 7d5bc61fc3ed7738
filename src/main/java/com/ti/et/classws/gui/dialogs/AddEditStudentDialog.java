/*
 * Hosts a single student panel in a wizard dialog. initUI chooses the panel and can be overridden,
 * and each accessor forwards to that panel.
 */
package com.ti.et.classws.gui.dialogs;

import com.ti.eps.nav.host.model.roster.Student;
import com.ti.et.classws.gui.wizards.WizardDialog;

import java.awt.Frame;
import java.util.List;

public class AddEditStudentDialog extends WizardDialog {
	private static final long serialVersionUID = 1L;
    private static final int WIDTH = 550;
	private static final int HEIGHT = 350;
	
	// ////////////////////////////////////////////////////////////////////
	// Instance variables
	protected AddEditStudentPanel addEditStudentPanel;

	

	// ////////////////////////////////////////////////////////////////
	// Constructors
	/**
	 * Constructor.
	 */
	public AddEditStudentDialog(Frame frame) {
		super(frame, true);
		// Runs before pack so the panel's size is counted. Because it is called from the
		// constructor, an override runs before the subclass's own field initializers and may use
		// only inherited state.
		initUI();

		pack();
		setLocationRelativeTo(frame);
	}

	// ////////////////////////////////////////////////////////////////
	// Initialize User Interface
	/**
	 * Build and initialize user interface
	 */
	protected void initUI() {
		// The default panel, for editing; AddStudentDialog substitutes its own.
		addEditStudentPanel = new EditStudentPanel();
		addWizardPanel(addEditStudentPanel);
	}

	// ///////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	public Student getStudent() {
		return addEditStudentPanel.getStudent();
	}

	public List getClassPeriodNames() {
		return addEditStudentPanel.getClassPeriodNames();
	}

	public void setClassPeriodNames(List<String> classPeriodNames) {
		addEditStudentPanel.setClassPeriodNames(classPeriodNames);
	}

	public void setStudent(Student student) {
		addEditStudentPanel.setStudent(student);
	}
}
