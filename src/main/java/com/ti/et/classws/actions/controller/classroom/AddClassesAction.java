/*
 * Opens the add-classes wizard and keeps the action enabled only while no class session is open.
 * The constructor registers the action as a ClassSession listener, so open disables it and closed
 * re-enables it. updateEnableState applies the same rule from ClassSession.getCurrent(). Each run
 * builds a fresh wizard, registers its panels by string id, starts on ADD_CLASSES and shows it
 * modally.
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
import com.ti.et.classws.gui.dialogs.AddStudentsWizardDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ClassesCreatedDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ImportToMultipleClassesDescriptor;
import com.ti.et.classws.gui.dialogs.MapFieldsDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ProfilesCreatedDialogDescriptor;
import com.ti.et.classws.gui.dialogs.ViewDetailsDialogDescriptor;
import com.ti.et.classws.gui.utilities.wizard.AddClassesWizard;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class AddClassesAction extends ClassBaseAbstractAction 
	implements ClassSession.Listener {

	private static final long serialVersionUID = -3500916454895452507L;
	private ClassApplication classApp;
	
	/**
	 * Fixed preferred dialog size in pixels, 550 wide by 429 high; resizing is turned off, so this
	 * size holds.
	 */
	private final int X_LENGTH = 550;
	private final int Y_LENGTH = 429;
	
	public AddClassesAction(IResourceManagement resourceManagement, String actionName) {
		super(resourceManagement, actionName);
		putValue("LargeIcon", resourceManagement.getImageIcon(  
				"newClass16.png"));
		// Registering here lets session open and close events switch this action's enabled state.
		ClassSession.addListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent actEvent) {
		this.showWizard();
	}

	private void showWizard() {
		// Show the Wizard II
		classApp = (ClassApplication)Application
		.getINSTANCE()
		.getAppDelegateManager().getDelegate("classroom");
		AddClassesWizard wizard = new AddClassesWizard(Application.getINSTANCE().getMainFrame(), false);
		wizard.getDialog().setName(classApp.getResourceManager().lookupMessage("addClassesdialog.dialog.name"));
		wizard.getDialog().setPreferredSize(new Dimension(X_LENGTH, Y_LENGTH));
		wizard.getDialog().setResizable(false);
		// Nine panels are registered under string ids; only the ADD_SINGLE_CLASS descriptor
		// receives the wizard itself.
		wizard.registerWizardPanel("ADD_SINGLE_CLASS", new AddClassPeriodDialogDescriptor(wizard));
		wizard.registerWizardPanel("ADD_CLASSES", new AddClassesDialogDescriptor());
		wizard.registerWizardPanel("ADD_MULTIPLE_CLASSES", new ImportToMultipleClassesDescriptor());
		wizard.registerWizardPanel("ADD_STUDENTS", new ClassesCreatedDialogDescriptor());
		wizard.registerWizardPanel("MAP_HEADERS", new MapFieldsDialogDescriptor());
		wizard.registerWizardPanel("PROFILES_CREATED", new ProfilesCreatedDialogDescriptor());
		wizard.registerWizardPanel("VIEW_DETAILS", new ViewDetailsDialogDescriptor());
		wizard.registerWizardPanel("FINISH_DIALOG", new AddClassesFinishDialogDescriptor());
		wizard.registerWizardPanel("CLASSES_CREATED", new AddStudentsWizardDialogDescriptor());
		// ADD_CLASSES is the starting panel, and the Back button is hidden before the dialog
		// opens.
		wizard.setCurrentPanel("ADD_CLASSES");
		wizard.getBackButton().setVisible(false);
		wizard.showModalDialog();
		wizard.getDialog().setLocationRelativeTo(Application
				.getINSTANCE()
				.getMainFrame());
	}

	public void addUserSession(UserSession us) {
		
	}

	public void close() {
		
	}

	public void closed() {
		this.setEnabled(true);
	}

	public void open(ClassPeriod period) {
		// Opening a class session disables adding classes until closed is received.
		this.setEnabled(false);
	}

	public void removeUserSession(UserSession us) {
	}
	
	@Override
	public void updateEnableState() {
		// Enabled exactly when no class session is current, matching the state that open and
		// closed set.
		setEnabled(ClassSession.getCurrent() == null);
	}
}
