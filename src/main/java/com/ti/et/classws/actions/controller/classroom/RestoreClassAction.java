/*
 * Restores whichever class was last passed to setClassToRestore, through the navigator facade's
 * restoreClass, and then refreshes the class picker. Like the removal action, it is disabled while
 * a class session is open. It is also disabled when class picker updates show an empty roster.
 */
package com.ti.et.classws.actions.controller.classroom;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.view.ClassPicker;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

public class RestoreClassAction extends ClassBaseAbstractAction implements ClassSession.Listener{

	private static final long serialVersionUID = 9148041532908828847L;

	/**
	 * Holds the class to restore despite its name; it stays set after use until replaced.
	 */
	private ClassPeriod classToRemove;
	
	
	public RestoreClassAction(IResourceManagement rm, String id) {
		this(rm,id,false);
	}

	public RestoreClassAction(IResourceManagement rm, String id, boolean isPermanent) {
		super(rm,id);

		// Each instance registers its own picker and session listeners.
		ClassPicker.addListener(new ClassUpdatedListener(this));
		ClassSession.addListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// Nothing happens until a class has been set; the event is never read, so null is
		// accepted.
		if (null != classToRemove)
			confirmRemoval(classToRemove);
	}
	
	public void setClassToRestore(ClassPeriod _classPeriod){
		classToRemove = _classPeriod;
	}

	private void confirmRemoval(ClassPeriod classToRemove) {
		NavigatorApplication nav = (NavigatorApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("nav");
		
		// Only the class is passed here; unlike removal, no folder path is built.
		NavOneHomeFactory.getInstance().getNavActionsFacade().restoreClass(classToRemove);
		nav.getGlobalToolBar().getClassPicker().updateList(true);
	}

	public void addUserSession(UserSession session){}
	public void removeUserSession(UserSession session){}

	public void closed() {setEnabled(true);}
	public void open(ClassPeriod classPeriod) {setEnabled(false);}
	public void close() {}

	private class ClassUpdatedListener implements ClassPicker.Listener {
		RestoreClassAction mAction = null;

		public ClassUpdatedListener(RestoreClassAction mAction) {
			this.mAction = mAction;
		}

		public void updated() {
			// Enabled exactly when the roster holds at least one class period.
			if(NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods().size() == 0)
				mAction.setEnabled(false);
			else
				mAction.setEnabled(true);
		}
	}
}
