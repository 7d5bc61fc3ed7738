/*
 * Captures the screen of one selected student device and adds the image to the screen-shot window.
 * The action is enabled only when the selection is a PersonSelection holding exactly one person
 * that reports isAllStudents and not canModify, and this is rechecked when a class session opens
 * or closes. On click, a screen-capture alert is registered and a background thread named
 * ScreenShotThread finds the student's user session in the current class session, asks
 * CommProxyMux for that node's screen and passes the image on. uncaughtException maps failures to
 * a warning key and error code, and cleanup shows the warning on the Swing event thread.
 */
package com.ti.et.classws.actions.controller.tools;

import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.gui.selection.Selection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.alerts.ScreenCaptureAlert;
import com.ti.et.app.nav.alerts.ScreenCaptureAlertManager;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.ICommproxyNodeScreen;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinLoadException;
import com.ti.et.livePresenter.gui.screenCapture.exception.DeviceSkinReadException;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.screenCapture.ScreenShotWindow;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/**
 * CaptureSelectedHandheldWK2Action.java
 * <p>
 * Uses the CommProxy to connect to the selected device and capture its screen image.
 */

public class CaptureSelectedHandheldWK2Action extends ClassBaseAbstractAction implements ClassSession.Listener, Thread.UncaughtExceptionHandler
{
   private static final long serialVersionUID = 6816952979116620761L;
   private static final Logger LOG = Logger.getLogger(CaptureSelectedHandheldWK2Action.class.getName());
   /**
    * Error code used whenever an exception carries no usable code of its own; it goes both to
    * getKeyToSend and to the warning dialog.
    */
   private final String NOT_SUPPORTED_EXCEPTION_TAG = LPException.NOT_SUPPORTED_CODE;

   private IResourceManagement mResourceManager;
   private ScreenCaptureFrame frame;
   /**
    * Written by the capture thread, not the event thread; holds the last node screen returned by
    * CommProxyMux.
    */
   private ICommproxyNodeScreen image;
   private BufferedImage mCurrentImage;
   /**
    * Base key for message lookups; updateEnableState appends .desc or .desc.enabled to it to pick
    * the tooltip.
    */
   private String resourceKey;

   public CaptureSelectedHandheldWK2Action(IApplication app, String resourceKey)
   {
      // The application's resource manager is both handed to the base class and kept for the
      // tooltip lookups below.
      super(app.getResourceManager(), resourceKey);
      mResourceManager = app.getResourceManager();
      this.resourceKey = resourceKey;
   }

   /**
    * Update enabled state
    */
   @Override
   public void updateEnableState()
   {
      boolean bEnabled = false;
      // The selection is read fresh on every call; any selection type other than PersonSelection
      // leaves the action disabled.
      final Selection selection = NavCompLocator.getInstance().getAppSelectionManager().getSelection();
      if (selection instanceof PersonSelection)
      {
         PersonSelection personSelection  = (PersonSelection) selection;
         Person[] aPersons = personSelection.getPersons();
         // Example: one selected student gives length 1, so the result then rests on isAllStudents
         // and, in the next line, on canModify being false; a null array or two people disable the
         // action.
         bEnabled = aPersons != null && aPersons.length == 1 && ((PersonSelection) selection).isAllStudents();
         bEnabled = bEnabled && !((PersonSelection) selection).canModify();
      }

      setEnabled(bEnabled);
      if (bEnabled)
      {
         putValue(Action.SHORT_DESCRIPTION, mResourceManager.lookupMessage(resourceKey + ".desc.enabled"));
      }
      else
      {
         putValue(Action.SHORT_DESCRIPTION, mResourceManager.lookupMessage(resourceKey + ".desc"));
      }
   }

   @Override
   public void actionPerformed(ActionEvent e)
   {
      // The alert is added on every click, before the selection is checked, so it is registered
      // even when no capture thread is started.
      ScreenCaptureAlertManager.addScreenCaptureAlert(new ScreenCaptureAlert(mResourceManager).getCaptureScreenAlert());
      Person[] selectedStudent = NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons();
      // Only exactly one selected person starts a capture; zero or several only log at FINER.
      if (selectedStudent.length == 1)
      {
         // The device query runs on its own thread so the event thread is not held while the node
         // answers; the image is handed to ScreenShotWindow from this thread.
         new Thread(new Runnable()
         {
            public void run()
            {
               ClassSession currentClassSession = ClassSession.getCurrent();
               // With no current class session, or no user session for the student, the thread
               // ends without logging a failure.
               if (currentClassSession != null)
               {
                  LOG.log(Level.FINER, "ClassSession exists");
                  UserSession usrSession = currentClassSession.findUserSession(selectedStudent[0].getUserInfo());
                  if (usrSession != null)
                  {
                     LOG.log(Level.FINER, "UserSession exists");

                     /* Get node ID from selected student */
                     INodeID nodeID = usrSession.getNodeID();
                     // Only the two node exceptions are caught here; they are logged and the
                     // capture is skipped without a warning to the user.
                     try
                     {
                        /* Send node id to CommProxy and get screen image */
                        image = CommProxyMux.getInstance().getScreen(nodeID, false);
                        if (image != null)
                        {
                           // A null node screen adds nothing; otherwise its screen is cast to
                           // BufferedImage before being passed on.
                           mCurrentImage = (BufferedImage) image.getScreen();
                           ScreenShotWindow.getInstance().addScreenCapture(mCurrentImage);
                        }
                     }
                     catch (NodeNotResponsiveException nne)
                     {
                        LOG.log(Level.SEVERE, nne.getMessage(), nne);
                     }
                     catch (NodeCommException nce)
                     {
                        LOG.log(Level.SEVERE, nce.getMessage(), nce);
                     }
                  }
               }
            }
         }, "ScreenShotThread").start();
      }
      else if (selectedStudent.length > 1)
      {
         LOG.log(Level.FINER, "More than one student is selected!!!");
      }
      else
      {
         LOG.log(Level.FINER, "No student has been selected!!!");
      }
   }

   /**
    * An LPException supplies its own code; an exception with no cause uses the not-supported tag;
    * otherwise the cause decides, with device-skin and node-not-responsive causes keeping their
    * code only when they are LPExceptions, and any other cause falling back to the not-supported
    * tag.
    */
   public void uncaughtException(Thread thread, Throwable ex)
   {
      LOG.log(Level.SEVERE, ex.getMessage(), ex);
      Throwable cause = ex.getCause();
      if (ex instanceof LPException)
      {
         LPException lpException = (LPException) ex;
         cleanup(getKeyToSend(lpException.getErrorCode()), lpException.getErrorCode());
      }
      else if (cause == null)
      {
         LOG.log(Level.SEVERE, "Not supported exception");
         cleanup(getKeyToSend(this.NOT_SUPPORTED_EXCEPTION_TAG), this.NOT_SUPPORTED_EXCEPTION_TAG);
      }
      else
      {
         if (cause instanceof DeviceSkinLoadException || (cause instanceof DeviceSkinReadException) || (cause instanceof NodeNotResponsiveException))
         {
            // The error code is taken from the cause when it carries one; otherwise the
            // not-supported tag is used.
            String errorCode = (cause instanceof LPException) ? ((LPException) cause).getErrorCode() : this.NOT_SUPPORTED_EXCEPTION_TAG;
            cleanup(getKeyToSend(errorCode), errorCode);
         }
         else
         {
            LOG.log(Level.SEVERE, "Not supported exception");
            cleanup(getKeyToSend(this.NOT_SUPPORTED_EXCEPTION_TAG), this.NOT_SUPPORTED_EXCEPTION_TAG);
         }
      }
   }

   /**
    * Codes that LPException.isDeviceException accepts map to the SVG get-file warning key; every
    * other code maps to the screen-connect warning key.
    */
   public String getKeyToSend(String errorCode)
   {
      if (LPException.isDeviceException(errorCode))
      {
         return "warning.screencapture.presentation.svg.getfile";
      }
      else
      {
         return "warning.screencapture.presentation.scrn.connect";
      }
   }

   /**
    * uncaughtException can run on the failing thread, so the warning runs directly when already on
    * the Swing event thread and is otherwise queued with invokeLater.
    */
   private void cleanup(final String key, final String errorCode)
   {
      if (SwingUtilities.isEventDispatchThread())
      {
         doCleanup(key, errorCode);
      }
      else
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               doCleanup(key, errorCode);
            }
         });
      }
   }

   /**
    * Stops the download progress before the warning is shown, then unblocks and closes frame only
    * when one is set.
    */
   private void doCleanup(String key, String errorCode)
   {
      ScreenCaptureFrame.stopDownloadProgress();
      ScreenCaptureFrame.showWarningMessage(key, errorCode);
      if (null != frame)
      {
         frame.unblockAll();
         frame.close();
      }
   }

   @Override
   public void addUserSession(UserSession arg0) {
   }


   @Override
   public void close()
   {
   }

   /**
    * Opening and closing a session both recompute enablement from the current selection; the other
    * listener callbacks do nothing.
    */
   @Override
   public void closed()
   {
      updateEnableState();
   }

   @Override
   public void open(ClassPeriod arg0)
   {
      updateEnableState();
   }

   @Override
   public void removeUserSession(UserSession arg0) {
   }
}
