/*
 * Runs a two-page wizard in which the teacher picks device files and then participants, and asks
 * the navigation actions facade to delete those files from the chosen people's devices. A current
 * class session is required, which updateEnableState enforces by enabling the action only while
 * one exists. A datastore failure while building the file panel shows an error dialog and stops;
 * cancelling the wizard returns with nothing deleted. The delete request is sent once per repeat
 * count from the participant picker.
 */
package com.ti.et.classws.actions.controller.tools;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.dialogs.ErrorStatusDialog;
import com.ti.et.classws.gui.dialogs.ParticipantPickerPanel;
import com.ti.et.classws.gui.dialogs.SelectDeviceFilesPanel;
import com.ti.et.classws.gui.wizards.SimpleWizardDialog;
import com.ti.et.classws.gui.wizards.SimpleWizardPanel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Action to trigger the deletion of a file.
 */
public class DeleteFilesAction extends ClassBaseAbstractAction
{

   private static final long serialVersionUID = 1L;
   private static final Logger logger = Logger.getLogger(DeleteFilesAction.class.getName());

   /**
    * Creates a classworks shell action with the access point identifier as defined by the resource
    * manager.
    *  
	 * @param resourceManager - The resource manager to use to find the label, tooltip, 
	 * and other attributes to set in this action instance.
    * @param access_point - The string value that corresponds to the access_point identifier for this UI element.
    */
   public DeleteFilesAction(IResourceManagement resourceManager, String access_point)
	{
	   super(resourceManager, access_point);
	}

   @Override
   public void actionPerformed(ActionEvent event)
   {
      JFrame frame = NavCompLocator.getInstance().getAppUtils().getAppFrame();
      // Assumes a current class session, which the enable state guarantees; without one this call
      // fails.
      ClassPeriod classPeriod = ClassSession.getCurrent().getPeriod();
      Student[] studentsSelected = NavCompLocator.getInstance().getAppSelectionManager().getSelectedStudents();
      ParticipantPickerPanel participantPicker = null;
      SelectDeviceFilesPanel selectDeviceFilesPanel = null;
      try
      {
         // Built before anything else because it may throw; on failure no wizard is shown.
         selectDeviceFilesPanel = new SelectDeviceFilesPanel(classPeriod, true);
      }
      catch (NavDatastoreException e)
      {
         LOG.log(Level.SEVERE, "DB Error while creating SelectDeviceFilesPanel in sql", e);
         ErrorStatusDialog dialog =
            new ErrorStatusDialog(NavCompLocator.getInstance().getAppUtils().getAppFrame(), NavDatastoreException.getErrorMsg(),
                  e.getStackTraceBuffer());
         dialog.setVisible(true);
         return;
      }

      // The two constructions differ only in the fifth flag, false in the ClassLink app and true
      // otherwise.
      if (NavCompLocator.isClassLinkApp())
         participantPicker = new ParticipantPickerPanel(classPeriod, studentsSelected, false, false, false, false);
      else
         participantPicker = new ParticipantPickerPanel(classPeriod, studentsSelected, false, false, true, false);

      selectDeviceFilesPanel.setTitle(MessageUtils.lookupMessage("deleteWizard.selectDeviceFiles.title"));
      participantPicker.setTitle(MessageUtils.lookupMessage("deleteWizard.selectStudents.title"));
      participantPicker.setForceText(MessageUtils.lookupMessage("selectParticipantsDialog.force.delete.text"));
      // show the delete wizard
      Object[] wizardInputs =
         SimpleWizardDialog.showWizard(frame, new SimpleWizardPanel[] { selectDeviceFilesPanel, participantPicker }, false);
      // check for the cancel...
      if (wizardInputs.length == 0)
      {
         // An empty result array is how the wizard reports a cancel.
         logger.fine("User selected cancel in delete Files Action");
         return;
      }

      // The first result belongs to the first panel, the file panel, and is cast to a
      // DeviceFileSelection array.
      DeviceFileSelection[] deviceFiles = (DeviceFileSelection[]) wizardInputs[0];
      // Persons come from the picker itself, resolved against the current session, not from the
      // wizard result array.
      Person[] persons = participantPicker.getBiasedPersonSelection(ClassSession.getCurrent());

      // Each round sends the same files and persons; only the last round passes the picker's force
      // flag, earlier ones pass false. Example: a repeat count of 3 sends rounds 0 and 1 unforced
      // and round 2 forced if chosen; a count of 0 sends nothing.
      int repeatCount = participantPicker.getRepeatCount();
      for (int cnt = 0; cnt < repeatCount; cnt++)
         NavOneHomeFactory.getInstance().getNavActionsFacade().deleteFiles(deviceFiles, persons, cnt == repeatCount - 1 ? participantPicker.isForced() : false);
   }

   @Override
   public void updateEnableState()
   {
      // Enabled exactly while a class session is current.
      setEnabled(ClassSession.getCurrent() != null);
   }

   /**
    * @param personSelected
    * @throws QueueException
    */
   private void queueDeleteFiles(DeviceFileSelection[] deviceFiles, Person[] personSelected, boolean force) throws QueueException
   {
      // Adds the delete directly to the current session's queue manager, passing the persons as a
      // list.
      ClassSession.getCurrent().getQueueManager().addDeleteActionToQueue(deviceFiles, Arrays.asList(personSelected), force);
   }
}
