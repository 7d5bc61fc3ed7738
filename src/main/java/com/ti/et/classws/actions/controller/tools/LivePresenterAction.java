/*
 * Starts a live presentation of one selected student's or teacher's device by delegating to the
 * LivePresenter action taken from LivePresenterApplication and fitting its frame to the usable
 * screen. The action is enabled only when a class session exists, exactly one person is selected,
 * that person has a user session, and the presenter is not running but is connected for that
 * session. It listens to class sessions and screen-capture windows so enablement is recomputed on
 * session open and close, on window closing and on shouldUpdateState; closing a session also stops
 * a running presentation.
 */
package com.ti.et.classws.actions.controller.tools;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.actions.LivePresenter;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.utilities.IWindowListener;
import com.ti.et.livePresenter.gui.utilities.ScreenCaptureFrameManager;
import com.ti.et.phoenix.utils.ToolkitTools;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LivePresenterAction.java
 * 
 */

public class LivePresenterAction extends ClassBaseAbstractAction implements ClassSession.Listener, IWindowListener
{
   private static final long serialVersionUID = 1L;
   public static final Logger LOGGER = Logger.getLogger(LivePresenterAction.class.getName());

   /**
    * Looked up once in the constructor; presentStudent triggers it and resizes its frame.
    */
   private LivePresenter navNetLivePresenter;

   public LivePresenterAction(IResourceManagement resourceManager, String id)
   {
      super(resourceManager, id);
      putValue("LargeIcon", resourceManager.getImageIcon("seatingChart16.png"));

      /* Nav Net Live Presenter instance from LivePresenter Application */
      navNetLivePresenter = (LivePresenter) LivePresenterApplication.getInstance().getActionManager().getAction("action.livepresenter");

      // These registrations tie enablement to session and capture-window events, handled in open,
      // close, windowClosing and shouldUpdateState.
      ClassSession.addListener(this);
      ScreenCaptureFrameManager.addWindowListener(this);
   }

   /**
    * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
    */
   @Override
   public void actionPerformed(final ActionEvent e)
   {
      // Returns without effect when disabled, so direct calls obey the same conditions as
      // updateEnableState.
      if (!isEnabled())
      {
         return;
      }
      // Any exception from the lookup or the presentation, including IOException from
      // presentStudent, is logged and not rethrown.
      try
      {
         Person personToPresent = getStudentToPresent();
         if (personToPresent != null)
         {
            presentStudent(e, personToPresent);
            // Recomputed after starting because enablement requires the presenter not to be
            // running.
            updateEnableState();
         }
      }
      catch (Exception ex)
      {
         LOGGER.log(Level.SEVERE, "Unexpected exception", ex);
      }
   }

   /**
    * Delegate Action for Nav Net Live Presenter application and setting bounds
    * @param studentToPresent
    * @throws IOException
    */
   public void presentStudent(ActionEvent e, Person studentToPresent) throws IOException
   {
      // The incoming event is forwarded unchanged, and the frame is resized only after the
      // presenter has handled it.
      navNetLivePresenter.actionPerformed(e);
      Rectangle screenBounds = ToolkitTools.getUsableScreenBounds(navNetLivePresenter.getFrame());
      navNetLivePresenter.getFrame().setBounds(screenBounds);
   }

   /**
    * @return the person (student or teacher) selected in the UI or null, if not found
    */
   protected Person getStudentToPresent()
   {
      // Returns the single selected person only when it is a Student or Teacher; no array, several
      // people or another kind of person give null, each with a warning.
      Person presentPerson = null;
      Person[] selectedPersons = NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons();
      if (selectedPersons != null)
      {
         if (selectedPersons.length == 1)
         {
            if (selectedPersons[0] instanceof Student || selectedPersons[0] instanceof Teacher)
               presentPerson = selectedPersons[0];
            else
               LOGGER.warning("Selected Person was not a Student");
         }
         else
            LOGGER.warning("More than one Person was selected");
      }
      else
         LOGGER.warning("Trying to present a student when no student was selected.  This shouldn't be allowed by updateEnableState()");
      return presentPerson;
   }

   @Override
   public void updateEnableState()
   {
      boolean enabled = false;
      if (ClassSession.getCurrent() != null)
      {
         Person[] selectedPeople = NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons();

         // Check for one selected person
         if (selectedPeople != null && selectedPeople.length == 1)
         {
            // The selected person needs a user session in the current class session, else the
            // action stays disabled.
            UserSession thisUserSession = ClassSession.getCurrent().findUserSession(selectedPeople[0].getUserInfo());

            if (thisUserSession != null)
            {
               // not running yet and connected
               if (!LivePresenterApplication.getInstance().isRunning() && (LivePresenterApplication.getInstance().isConnected(thisUserSession)))
               {
                  enabled = true;
               }
            }
         }
      }
      setEnabled(enabled);
   }

   @Override
   public void addUserSession(UserSession arg0)
   {
   }

   @Override
   public void close()
   {
      // Enablement is refreshed first; the stop action is then invoked with a null event, and only
      // when both the capture frame and its stop action exist.
      updateEnableState();
      ScreenCaptureFrame screencaptureFrame = LivePresenterApplication.getInstance().getScreenCaptureFrame();

      if ((null != screencaptureFrame) && (null != screencaptureFrame.getStopPresentation()))
      {
         screencaptureFrame.getStopPresentation().actionPerformed(null);
      }
   }

   @Override
   public void closed()
   {
   }

   @Override
   public void open(ClassPeriod arg0)
   {
      updateEnableState();
   }

   @Override
   public void removeUserSession(UserSession arg0)
   {
   }

   @Override
   public void shouldUpdateState()
   {
      updateEnableState();
   }

   @Override
   public void windowClosing(WindowEvent evt)
   {
      updateEnableState();
   }
}
