/*
 * Adds a student to one or more classes through a shared AddStudentDialog, and settles user-name
 * conflicts with the user. launchAddStudentDialog stores the classroom application and the dialog
 * in static fields, presets the selected class and shows the dialog. addStudent then runs while
 * the dialog is showing, sends the student and class names to the navigation facade, and resets
 * the dialog for the next entry. A duplicate nickname only produces a warning. A
 * DuplicateUserNameException either offers to move the student from a hidden class or reports the
 * conflict, and in both cases returns false.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavActionsFacade;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.dialogs.AddStudentDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * The Class AddStudentAction.
 */
 public class AddStudentAction extends ClassBaseAbstractAction {
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so every instance of this action shares the dialog from the most recent launch.
	 */
	private static AddStudentDialog wizard = null;
	private static ClassApplication mClassApp = null;
	
	/**
	 * Set through SetIsLastAdded and read only in the hidden-class conflict branch, which closes
	 * the dialog and clears the flag.
	 */
	private boolean isLastAdded = false;

	public AddStudentAction(IResourceManagement res, String actionName) {
		super(res, actionName);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		launchAddStudentDialog();
	}
	
	public void SetIsLastAdded(boolean lastAdded)
	{
		isLastAdded = lastAdded;
	}
	
	public boolean addStudent() {
		IResourceManagement res = Application
			.getINSTANCE()
			.getAppDelegateManager()
			.getDelegate("classroom").getResourceManager();

		// Also ensures launchAddStudentDialog has run, so wizard and mClassApp are set before they
		// are used below.
		if (!isDialogShowing()) {
			return false;
		}
		Student student = wizard.getStudent();
		List<String> classNames = wizard.getClassPeriodNames();
		try {
			int status = NavOneHomeFactory.getInstance().getNavActionsFacade().addStudent(classNames, student);
			// DUPLICATED_NICK_NAME means the student was added but the nickname already exists
			// elsewhere; the user is warned and the method still returns true.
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
		} catch (DuplicateUserNameException e) {
			// Add buttons
			String yes = res.lookupMessage("warning.manageClassesReassignConfirm.button.yes.text");
			String no = res.lookupMessage("warning.manageClassesReassignConfirm.button.no.text");
			String cancel = res.lookupMessage("warning.manageClassesReassignConfirm.button.cancel.text");
			String[] buttons = { yes, no, cancel };
			List<String> classesSelected = new ArrayList<String>();
			Student prevStudent = null;
			ClassPeriod selectedClassPeriod = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
			// The move is offered only when the exception names a hidden class period; otherwise a
			// plain duplicate warning is shown.
			if (e.getHiddenClassPeriodName() != null) {
				String messageText;
				messageText = res
					.getFormattedString(
							"error.dupUserName.hiddenClass.text",
							new String[] {
								e.getHiddenClassPeriodName(), // previous class
								e.getUserName(), // user name
								selectedClassPeriod.getName().getName() // class student is being added to
							});
				classesSelected.add( NavCompLocator.getInstance().getAppSelectionManager().
						getSelectedClassPeriod().getName().getName());
				// With a custom button array the result is the index of the pressed button, so
				// yes, no and cancel give 0, 1 and 2, matching YES_OPTION, NO_OPTION and
				// CANCEL_OPTION; closing the window gives -1, which falls to default.
				int response = JOptionPane
				.showOptionDialog(
					mClassApp.getParentApp().getMainFrame(),
					messageText,
					res.lookupMessage("error.dupUserNameConflict.title"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.PLAIN_MESSAGE, null,
					buttons, "");

				String prevClassPeriodName = e.getHiddenClassPeriodName();
				List<ClassPeriod> allClassesList = NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods();
				 // Finds the first class period whose name equals the hidden class name, keeps the
				 // last of its students whose user name matches the new student, then stops;
				 // prevStudent stays null when nothing matches.
				 for (int i = 0; i < allClassesList.size(); i++) {
					 if (allClassesList.get(i).getName().getName().equals(prevClassPeriodName)) {
						 List<Student> studentsInPrevClass = allClassesList.get(i).getStudents();
						 for (int j = 0; j < studentsInPrevClass.size(); j++) {
							 if (studentsInPrevClass.get(j).getUserInfo().getUserName().equals(student.getUserInfo().getUserName())) {
								 prevStudent = studentsInPrevClass.get(j);
							 }
						 }
						 break;
					 }
				 }
				switch (response) {
					case JOptionPane.YES_OPTION:
						// Move the existing student into the selected class
						NavOneHomeFactory.getInstance().getNavActionsFacade().editStudent(classesSelected, prevStudent, prevStudent);		
						// When this was the last student to add, the dialog is closed and the flag
						// cleared; otherwise the dialog is reset for another entry.
						if ( isLastAdded )
						{
							wizard.dispose();
							isLastAdded = false;
							return false;
						}
						initWizard();
						return false;
					// Declining leaves the roster unchanged, and the dialog stays open with its
					// entries unless this was the last student.
					case JOptionPane.NO_OPTION:
						if ( isLastAdded )
						{
							wizard.dispose();
							isLastAdded = false;
						}
						return false;
					case JOptionPane.CANCEL_OPTION:
					default:
						return false;
				}
			} else {
				String messageText = res.getFormattedString(
						"error.dupUserName.text", new String[] {
								e.getUserName()});
				JOptionPane.showMessageDialog(
						mClassApp.getParentApp().getMainFrame(),
						messageText,
						res.lookupMessage("error.dupUserName.title"),
						JOptionPane.WARNING_MESSAGE);
				return false;
			 }
		}
		// After a successful add, with or without the nickname warning, the dialog is cleared and
		// preset to the selected class for the next student.
		initWizard();
		return true;
	}

	private boolean isDialogShowing() {
		return (wizard != null) && wizard.isShowing();
	}

	private void launchAddStudentDialog() {
		mClassApp = (ClassApplication)Application
			.getINSTANCE()
			.getAppDelegateManager()
			.getDelegate("classroom");

		wizard = new AddStudentDialog(
				mClassApp.getParentApp().getMainFrame());

		initWizard();
		wizard.setVisible(true);
	}

	private void initWizard() {
		wizard.setStudent(null);
		wizard.setClassPeriodNames(getClassPeriodNamesToEdit());
	}

	private List<String> getClassPeriodNamesToEdit() {
		List<String> result = new ArrayList<String>();
		
		// Set the default to the currently selected class period.
		ClassPeriod selectedClassPeriod = NavCompLocator.getInstance()
				.getAppSelectionManager().getSelectedClassPeriod();
		// Requires a selected class period, which is the same condition updateEnableState uses to
		// enable this action.
		result.add(selectedClassPeriod.getName().getName());
		
		return result;
	}

	@Override
	public void updateEnableState() {
		setEnabled(NavCompLocator.getInstance().getAppSelectionManager()
				.getSelectedClassPeriod() != null);
	}
}
