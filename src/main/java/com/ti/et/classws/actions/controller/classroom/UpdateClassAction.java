/*
 * Opens the add-classes wizard set up for updating the roster. The dialog has a fixed size and is
 * not resizable. Eight panel descriptors are registered under string keys. The wizard starts on
 * the panel keyed ADD_MULTIPLE_CLASSES, which is backed by UpdateRosterDialogDescriptor, and its
 * Back button is hidden. The action is enabled only while no class session is current, both
 * through updateEnableState and through the session listener callbacks.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.dialogs.AddClassPeriodDialogDescriptor;
import com.ti.et.classws.gui.dialogs.AddClassesDialogDescriptor;
import com.ti.et.classws.gui.dialogs.AddClassesFinishDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ClassesCreatedDialogDescriptor;
import com.ti.et.classws.gui.dialogs.MapFieldsDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ProfilesCreatedDialogDescriptor;
import com.ti.et.classws.gui.dialogs.UpdateRosterDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ViewDetailsDialogDescriptor;
import com.ti.et.classws.gui.utilities.wizard.AddClassesWizard;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class UpdateClassAction extends ClassBaseAbstractAction implements ClassSession.Listener {

	private static final long serialVersionUID = -3500916454895452507L;
	/**
	 * Reassigned on every showWizard call and read only inside it.
	 */
	private ClassApplication classApp;
	/**
	 * X_LENGTH and Y_LENGTH give the dialog's preferred size in pixels, 550 wide by 429 high, and
	 * resizing is turned off.
	 */
	private final int X_LENGTH = 550;
	private final int Y_LENGTH = 429;

	public UpdateClassAction(IResourceManagement rm, String id) {
		super(rm,id);
		putValue("LargeIcon", rm.getImageIcon("newClass16.png"));
		ClassSession.addListener(this);
	}


	@Override
	public void actionPerformed(ActionEvent arg0) {
		showWizard();
	}

	private void showWizard(){
		// Looked up again on each call, so a replaced delegate is picked up.
		classApp = 
				(ClassApplication) Application.getINSTANCE().getAppDelegateManager()
				.getDelegate("classroom");

		AddClassesWizard wizard = new AddClassesWizard(Application.getINSTANCE().getMainFrame(), true);
		// The dialog's name and title both come from resource bundle keys.
		wizard.getDialog().setName(classApp.getResourceManager().lookupMessage("updateClassesDialog.dialog.name"));
		wizard.getDialog().setTitle(classApp.getResourceManager().lookupMessage("action.classws.classroom.updateClass.text"));
		wizard.getDialog().setPreferredSize(new Dimension(X_LENGTH,Y_LENGTH));
		wizard.getDialog().setResizable(false);
		// The keys are the names setCurrentPanel takes. A key does not always match its
		// descriptor: ADD_MULTIPLE_CLASSES is backed by UpdateRosterDialogDescriptor, and
		// ADD_STUDENTS by ClassesCreatedDialogDescriptor.
		wizard.registerWizardPanel("ADD_SINGLE_CLASS", new AddClassPeriodDialogDescriptor(wizard));
		wizard.registerWizardPanel("ADD_CLASSES", new AddClassesDialogDescriptor());
		wizard.registerWizardPanel("ADD_MULTIPLE_CLASSES",new UpdateRosterDialogDescriptor());
		wizard.registerWizardPanel("ADD_STUDENTS", new ClassesCreatedDialogDescriptor());
		wizard.registerWizardPanel("MAP_HEADERS", new MapFieldsDialogDescriptor());
		wizard.registerWizardPanel("PROFILES_CREATED", new ProfilesCreatedDialogDescriptor());
		wizard.registerWizardPanel("VIEW_DETAILS", new ViewDetailsDialogDescriptor());
		wizard.registerWizardPanel("FINISH_DIALOG", new AddClassesFinishDialogDescriptor());
		// The wizard opens straight on the roster update panel and not on the add-single-class
		// panel, with Back hidden from the start.
		wizard.setCurrentPanel("ADD_MULTIPLE_CLASSES"); 
		wizard.getBackButton().setVisible(false);
		wizard.showModalDialog();
		wizard.getDialog().setLocationRelativeTo(Application.getINSTANCE().getMainFrame());
	}

	@Override
	public void updateEnableState() {
		// True only when no class session is current, matching the open() and closed() callbacks
		// below.
		setEnabled(ClassSession.getCurrent() == null);
	}

	public void addUserSession(UserSession session){}


	public void removeUserSession(UserSession session){}

	public void closed() {setEnabled(true);}
	public void open(ClassPeriod classPeriod) {setEnabled(false);}
	public void close() {}
}
