/*
 * Lets the user hide, restore or delete classes through a dialog, but only while no class session
 * is open. After the dialog closes with OK, each queued choice is applied. The class goes to the
 * matching hide, restore or remove action, fetched from the class application's action manager.
 * The navigator's class picker is refreshed after each change. As a class session listener, this
 * action is disabled while a class is open and re-enabled when it closes.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.dialogs.ManageClassesDialog;
import com.ti.et.classws.gui.dialogs.ManageClassesPanel;
import com.ti.et.classws.gui.wizards.WizardDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class ManageClassesAction extends ClassBaseAbstractAction implements ClassSession.Listener{

	private static final long serialVersionUID = -560802777469822036L;
	/**
	 * Root documents folder, resolved once when the class loads; here it is used only to build the
	 * paths written to the log.
	 */
	private static final String baseFolder = NavCompLocator.getInstance().getAppUtils().getPlatformManagement().getTIDocumentsDirectory().toString();
	/**
	 * These three fields are refilled from the action manager on every showWizard call, before the
	 * dialog opens, and are only used inside that call.
	 */
	private RemoveClassAction removeAction;
	private RemoveClassAction hideAction;
	private RestoreClassAction restoreAction;


	public ManageClassesAction(IResourceManagement rm, String id) {
		super(rm,id);
		putValue("LargeIcon", rm.getImageIcon("class16.png"));
		// Registering here is what lets open() and closed() below switch this action off and on
		// with each class session.
		ClassSession.addListener(this);

	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Guards the case where the action still fires while a class session is current.
		if (ClassSession.getCurrent() != null)
			return;
		showWizard();
	}

	private void showWizard(){

		ClassApplication classApp = (ClassApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom");
		ClassActionManager mgr = (ClassActionManager) classApp.getActionManager();
		// The casts require the manager to hold these ids with these exact types; any other type
		// throws ClassCastException.
		removeAction = (RemoveClassAction) mgr.getAction("action.classws.classroom.removeClasses");
		hideAction = (RemoveClassAction) mgr.getAction("action.classws.classroom.hideClasses");
		restoreAction = (RestoreClassAction) mgr.getAction("action.classws.classroom.restoreClasses");
		NavigatorApplication nav = (NavigatorApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("nav");

		ManageClassesDialog dialog = new ManageClassesDialog(classApp.getMainFrame());
		dialog.pack();
		dialog.setLocationRelativeTo(classApp.getMainFrame());
		// The status is read as soon as setVisible returns, so this code relies on the dialog
		// blocking until the user closes it.
		dialog.setVisible(true);
		// A status of OK means the dialog was confirmed; any other status throws away the queued
		// actions.
		if(dialog.getStatus() == WizardDialog.OK){
			// Keys are ClassPeriod objects and values are Integer combo-box codes; a null value
			// would throw NullPointerException when unboxed by the switch.
			HashMap actions2Perform = dialog.getActions2Perform();
			Iterator it = actions2Perform.keySet().iterator();
			while (it.hasNext()){
				ClassPeriod classToRemove = (ClassPeriod)it.next();
				// Each branch sets the target class and then calls actionPerformed(null), which is
				// safe because those actions never read the event. For example, a class mapped to
				// COMBOBOX_DELETE_ACTION goes to removeAction.
				switch ((Integer)actions2Perform.get(classToRemove)){
				case ManageClassesPanel.COMBOBOX_HIDE_ACTION: // hide class
					LOG.finest("Hiding class: " + baseFolder + File.separator + classToRemove.getNameString());
					hideAction.setClassToRemove(classToRemove);
					hideAction.actionPerformed(null);
					nav.getGlobalToolBar().getClassPicker().updateList(true);
					break;
				case ManageClassesPanel.COMBOBOX_SHOW_ACTION: // restore class
					restoreAction.setClassToRestore(classToRemove);
					restoreAction.actionPerformed(null);
					nav.getGlobalToolBar().getClassPicker().updateList(true);
					break;
				case ManageClassesPanel.COMBOBOX_DELETE_ACTION: // remove class
					LOG.finest("Removing class: " + baseFolder + File.separator + classToRemove.getNameString());
					removeAction.setClassToRemove(classToRemove);
					removeAction.actionPerformed(null);
					nav.getGlobalToolBar().getClassPicker().updateList(true);
					break;
				default:
					// An unrecognised code skips that class and leaves the picker as it was.
					continue;
				}
			}
		} else {
			// Cancelling clears every queued choice so none of them is applied.
			dialog.removeAllActions2Perform();
		}
	}

	public void addUserSession(UserSession session){}
	public void removeUserSession(UserSession session){}
	public void closed() {setEnabled(true);}
	public void open(ClassPeriod classPeriod) {setEnabled(false);}
	public void close() {}
}
