/*
 * Removes whichever class was last passed to setClassToRemove. It builds that class's folder path
 * under the documents directory and hands the class, the folder and a permanence flag to the
 * navigator facade. The class picker is then refreshed. The action listens to class sessions,
 * which disable it while a class is open. It also listens to class picker updates, which disable
 * it whenever the roster has no class periods.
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
import java.io.File;
import java.util.logging.Logger;

public class RemoveClassAction extends ClassBaseAbstractAction implements ClassSession.Listener {

	private static final long serialVersionUID = 9148041532908828847L;
	/**
	 * Resolved once when the class loads; the class folder is this path plus the class name.
	 */
	private static final String baseFolder = NavCompLocator.getInstance().getAppUtils().getPlatformManagement().getTIDocumentsDirectory().toString();
	private static final Logger LOG = Logger.getLogger(RemoveClassAction.class.getName());
	/**
	 * Set only by the constructor and passed straight to removeClass; the two-argument constructor
	 * leaves it false.
	 */
	private boolean isPermanent = false;
	/**
	 * Stays set after a removal, so a later actionPerformed acts on the same class until
	 * setClassToRemove replaces it.
	 */
	private ClassPeriod classToRemove;
	
	
	public RemoveClassAction(IResourceManagement rm, String id) {
		this(rm,id,false);
	}

	public RemoveClassAction(IResourceManagement rm, String id, boolean isPermanent) {
		super(rm,id);
		this.isPermanent = isPermanent;

		// Each instance registers its own picker and session listeners.
		ClassPicker.addListener(new ClassUpdatedListener(this));
		ClassSession.addListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// With no target set this does nothing; the event is never read, so callers may pass null.
		if (null != classToRemove)
			confirmRemoval(classToRemove);
	}
	
	public void setClassToRemove(ClassPeriod _classPeriod){
		classToRemove = _classPeriod;
	}

	private void confirmRemoval(ClassPeriod classToRemove) {
		NavigatorApplication nav = (NavigatorApplication)Application.getINSTANCE().getAppDelegateManager().getDelegate("nav");
		// For a class named "Period 1" the folder is the documents root, then the platform
		// separator, then "Period 1".
		File f= new File(baseFolder + File.separator + classToRemove.getNameString());
		LOG.finest("Removing class: " + baseFolder + File.separator + classToRemove.getNameString());
		NavOneHomeFactory.getInstance().getNavActionsFacade().removeClass(classToRemove,f,isPermanent);
		nav.getGlobalToolBar().getClassPicker().updateList(true);
	}

	public void addUserSession(UserSession session){}
	public void removeUserSession(UserSession session){}

	public void closed() {setEnabled(true);}
	public void open(ClassPeriod classPeriod) {setEnabled(false);}
	public void close() {}

	private class ClassUpdatedListener implements ClassPicker.Listener {
		RemoveClassAction mAction = null;

		public ClassUpdatedListener(RemoveClassAction mAction) {
			this.mAction = mAction;
		}

		/**
		 * Enabled exactly when the roster holds at least one class period.
		 */
		public void updated() {
			if(NavCompLocator.getInstance().getHostModelManager().getRoster().getAllClassPeriods().size() == 0)
				mAction.setEnabled(false);
			else
				mAction.setEnabled(true);
		}
	}
}
