package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.dialogs.PreferenceDialog;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Presents the NavNet preferences dialog.
 *
 */
public class TeacherPreferencesAction extends ClassBaseAbstractAction implements ClassSession.Listener
{
	public static final long serialVersionUID = 1L;

/**
    * @param resourceManager
    * @param id
    */
   public TeacherPreferencesAction(IResourceManagement resourceManager, String id)
   {
      super(resourceManager, id);
      // Registering in the constructor makes the static ClassSession listener list hold this
      // action for as long as that list lives. All of its listener callbacks are no-ops.
      ClassSession.addListener(this);
   }

   /* (non-Javadoc)
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(ActionEvent e)
   {
      // Assumes a delegate is registered under "classroom" and that it is a ClassApplication.
      // Otherwise this fails with a ClassCastException, or with a NullPointerException on the next
      // line.
      ClassApplication workingClassApp = (ClassApplication) Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom");
      
      // The dialog is modal, so this call blocks the event thread until the user closes it. It is
      // parented to the main frame and is given the current roster.
      PreferenceDialog.showModalDialog(workingClassApp.getParentApp().getMainFrame(),
            NavCompLocator.getInstance().getHostModelManager().getRoster());
   }

   /* (non-Javadoc)
    * @see com.ti.eps.nav.host.session.ClassSession.Listener#addUserSession(com.ti.eps.nav.host.session.UserSession)
    */
   @Override
   public void addUserSession(UserSession arg0)
   {
      // This action is never affected by user sessions
   }

   /* (non-Javadoc)
    * @see com.ti.eps.nav.host.session.ClassSession.Listener#close()
    */
   @Override
   public void close()
   {
      // This action is never affected when the class session closes
   }

   /* (non-Javadoc)
    * @see com.ti.eps.nav.host.session.ClassSession.Listener#closed()
    */
   @Override
   public void closed()
   {
      // This action is never affected when the class session is closed (after it is closed)
   }

   /* (non-Javadoc)
    * @see com.ti.eps.nav.host.session.ClassSession.Listener#open(com.ti.eps.nav.host.model.roster.ClassPeriod)
    */
   @Override
   public void open(ClassPeriod arg0)
   {
      // This action is never affected by opening a class session
   }

   /* (non-Javadoc)
    * @see com.ti.eps.nav.host.session.ClassSession.Listener#removeUserSession(com.ti.eps.nav.host.session.UserSession)
    */
   @Override
   public void removeUserSession(UserSession arg0)
   {
      // This action is never affected by user sessions
   }
}
