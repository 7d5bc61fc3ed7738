/*
 * Edits the one student currently selected, through an EditStudentDialog. editStudent finds the
 * student from the selection, builds the dialog with createAndPopulateWizard and shows it.
 * acceptAction saves the changes through the navigation facade only when the dialog ends with OK.
 * The enable rule is exactly one selected person who is a student and may be modified;
 * updateEnableState evaluates it, and acceptAction checks it again before saving.
 * createAndPopulateWizard, acceptAction and getStudentToEdit are protected and can be overridden.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavActionsFacade;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.dialogs.EditStudentDialog;
import com.ti.et.classws.gui.wizards.WizardDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Edit the selected student.
 */
public class EditStudentAction extends ClassBaseAbstractAction {
	private static final long serialVersionUID = 1L;
	private static final Logger logger = Logger.getLogger(EditStudentAction.class.getName());

	protected EditStudentDialog wizard;
	/**
	 * Static and assigned at the start of each edit; createAndPopulateWizard and acceptAction read
	 * it, so it must be set before they run.
	 */
	private static ClassApplication mClassApp;

	public EditStudentAction(IResourceManagement res, String actionName) {
		super(res, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		try {
			editStudent();
		} catch (Exception ex) {
			// Any exception, including the RuntimeException thrown for a multi-student selection,
			// is logged at FINE only, and the action ends quietly.
			logger.log(Level.FINE, "Unexpected exception", ex);
		}
	}

	protected void createAndPopulateWizard(Student student) {
		wizard = new EditStudentDialog(mClassApp.getParentApp().getMainFrame());
		wizard.setStudent(student);
	}

	private void editStudent() {
		IResourceManagement res = Application.getINSTANCE()
				.getAppDelegateManager().getDelegate("classroom").getResourceManager();
		mClassApp = (ClassApplication) Application
				.getINSTANCE()
				.getAppDelegateManager()
				.getDelegate("classroom");
		Student student = getStudentToEdit();

		// null means no modifiable single student is selected, so no dialog is shown.
		if (null == student) {
			return;
		}

		// Set up wizard
		createAndPopulateWizard(student);

		boolean isDoneEditing = false;
		// editStudent(Student) always returns true, so this loop runs once unless a
		// DuplicateUserNameException escapes; in that case the warning is shown and the same
		// dialog is reopened.
		while (!isDoneEditing) {
			try {
				isDoneEditing = editStudent(student);
			} catch (DuplicateUserNameException e) {
				String messageText = res.getFormattedString("error.dupUserName.text", 
						new String[] { e.getUserName() });
				JOptionPane.showMessageDialog(
						mClassApp.getParentApp().getMainFrame(), messageText,
						res.lookupMessage("error.dupUserName.title"),
						JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	protected void acceptAction(Student origStudent) {
		IResourceManagement res = Application
			.getINSTANCE()
			.getAppDelegateManager()
			.getDelegate("classroom").getResourceManager();
		// The enable rule is recomputed before saving; if it now fails, a warning naming the
		// original student is shown and nothing is saved.
		updateEnableState();
		if (!isEnabled()) {
			JOptionPane.showMessageDialog(mClassApp.getParentApp().getMainFrame(), res.getFormattedString("warning.studentLoggedIn.edit.text", new Object[] { origStudent}),
					res.lookupMessage("warning.studentLoggedIn.edit.title"), JOptionPane.WARNING_MESSAGE);
			return;
		}
		Student student = wizard.getStudent();
		List<String> classPeriodNames = wizard.getClassPeriodNames();
		
		// DUPLICATED_NICK_NAME means the edit was saved but the nickname already exists in other
		// classes.
		int status = NavOneHomeFactory.getInstance().getNavActionsFacade().editStudent(classPeriodNames, origStudent, student);
		if (status == NavActionsFacade.DUPLICATED_NICK_NAME) {
			// Make a list of classes where the nick name is duplicated
			Set<String> dupClasses = 
				NavOneHomeFactory.getInstance().getNavActionsFacade().getDuplicatedNickNameClasses(student);
			Object[] args = { student.getName().getNickName(), dupClasses };
			JOptionPane.showMessageDialog(wizard, 
					res.getFormattedString("warning.dupNickName.text", args), 
				res.lookupMessage("warning.dupNickName.title"),
				JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * 
	 * @param origStudent
	 *            the student being edited
	 * @return true once the dialog has been handled
	 * @throws DuplicateUserNameException
	 */
	private boolean editStudent(Student origStudent) {
		wizard.setVisible(true);
		// OK means the user accepted the dialog; any other status closes it without changes.
		if (wizard.getStatus() == WizardDialog.OK) {
			acceptAction(origStudent);
		}
		return true;
	}

	protected Student getStudentToEdit() {
		Selection selection = NavCompLocator.getInstance().getAppSelectionManager()
				.getSelection();
		if (selection instanceof PersonSelection) {
			PersonSelection personSelection = (PersonSelection) selection;
			Person[] people = personSelection.getPersons();
			// A single student that cannot be modified yields null; more than one person, or a
			// selection that is not all students, throws.
			if ((people.length == 1) && (personSelection.isAllStudents())) {
				if (((PersonSelection) selection).canModify()) {
					Student student = (Student) people[0];
					student.setActionToTake(1);
					return student;
				} else {
					return null;
				}
			} else {
				throw new RuntimeException("Trying to edit multiple students at once.  This shouldn't be allowed");
			}
		} else {
			logger.finest("Trying to edit a student when no student was selected.  This shouldn't be allowed by updateEnableState()");
			return null;
		}
	}

	@Override
	public void updateEnableState() {
		// Is exactly one person selected?
		Selection selection = NavCompLocator.getInstance()
				.getAppSelectionManager().getSelection();
		if (selection instanceof PersonSelection) {
			PersonSelection personSelection = (PersonSelection) selection;
			Person[] people = personSelection.getPersons();
			// people is null-checked here; with one person who is a student, enablement then
			// depends on canModify.
			boolean onePersonSelected = ((people != null) && (people.length == 1) && (personSelection
					.isAllStudents()));
			setEnabled(onePersonSelected
					&& ((PersonSelection) selection).canModify());
		} else {
			setEnabled(false);
		}
	}
}
