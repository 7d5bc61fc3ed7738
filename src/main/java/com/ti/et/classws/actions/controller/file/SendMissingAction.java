package com.ti.et.classws.actions.controller.file;

import com.ti.education.utils.files.FileUtilsGen;
import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.util.FileUtil;
import com.ti.et.fileConversion.implementation.FileConversionAPI;
import com.ti.et.fileConversion.implementation.FileConversionAPIException;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class extends the AbstractMissingAction
 * and provides the send missing file action handling
 */
public class SendMissingAction extends AbstractMissingAction {
    /**
     * The reference of eclipse IDE's serialVersionUID constant.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The static reference for logger.
     */
    private static final Logger logger = Logger.getLogger(SendMissingAction.class.getName());

    /**
     * The constructor of this class where we assign actionId
     * @param resourceManagement </p>
     * @param actionId </p>
     * <b>Precondition:</b> none
     */
    public SendMissingAction(IResourceManagement resourceManagement, String actionId) {
        super(resourceManagement, actionId);
    }

    /**
     * Sends the missing files for the selected items.
     * @param evt </p>
     * <b>Precondition:</b> none
     */
    public void actionPerformed(ActionEvent evt) {
        // Invoking this while disabled, for example from a key binding, only beeps.
        if(!isEnabled()) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Check to make sure we have a class and a period
        if(ClassSession.getCurrent() == null) {        // no class
            logger.log(Level.WARNING, "no class in session");
            return;
        }
        if(ClassSession.getCurrent().getPeriod() == null) {    // no period
            logger.log(Level.WARNING, "no current class period");
            return;
        }
        ClassQueueHistoryElement[] selectedItems =null;
        selectedItems=getSelectedItems();
        // selectedItems is assumed to be non-null here.
        for(int counter = 0; counter < selectedItems.length; counter++)
        {
            sendMissing(selectedItems[counter]);
        }
        // Users queued during the loop are forced once, after all items have been processed.
        force();
        updateEnableState();
        syncActions();
    }

    /**
     * This method is used to send missing files
     * @param missingItem
     */
    public void sendMissing(ClassQueueHistoryElement missingItem) {
        if(isValidElement(missingItem)) {
            // The file is always re-sent from the distribute event that holds the primary
            // resource, even when a share record was selected.
            ClassQueueHistoryElement distributeClassQueueHistoryElement = missingItem.getClassEventContainingPrimaryResorce();
            File fileToDistribute = null;
            //extract the primary file, converting it when conversion is allowed
            try {
                File tmpFolder = FileUtils.generateUniqueTmpFolder();
                fileToDistribute =  new File(tmpFolder, distributeClassQueueHistoryElement.getPrimaryFileName());
                // A convertible file is first extracted under a temporary name and then converted.
                // The native copy is deleted afterwards, and the converted result is what gets
                // sent.
                if (FileConversionAPI.getInstance().isConversionAllowed(fileToDistribute)) {
                   File tempNativeFile = FileUtilsGen.createTmpFile("nativeFile",
                       "." + FileUtil.getExtension(fileToDistribute));
                   //extract the primary file and write it to tempNativeFile
                   distributeClassQueueHistoryElement.retrievePrimaryFile(tempNativeFile.getAbsolutePath());
                   // convert to event
                   fileToDistribute = FileConversionAPI.getInstance().convertFile(tempNativeFile);
                   tempNativeFile.delete();
                } else {
                    distributeClassQueueHistoryElement.retrievePrimaryFile(fileToDistribute.getAbsolutePath());
                }
            } catch (FileConversionAPIException e) {
                ErrorUtils.showError("addtoQueue.enhancederror",
                    new Object[]{distributeClassQueueHistoryElement.getPrimaryFileName(), e.getErrorKey()}, e);
                return;
            } catch (IOException e) {
                logger.log(Level.SEVERE, "Unable to extract file to a tmp location ");
                return;
            }
            final ClassQueueHistoryModel model = getHistoryModel();
            ClassQueueHistoryElement element = model.findByClassEventId(
                distributeClassQueueHistoryElement.getClassEventID());
            // A distribute event missing from the model is restored and added back, so its
            // progress can be shown.
            if (element == null) {
                distributeClassQueueHistoryElement.undelete();
                distributeClassQueueHistoryElement.updateStatus();
                model.addRow(distributeClassQueueHistoryElement);
            }
            
            updateRecipientList4Event(distributeClassQueueHistoryElement);
            //Set the new state for the root node before sending the missing file
            distributeClassQueueHistoryElement.setState(ClassQueueHistoryElement.STATE_ACTIVE);
            getHistoryModel().refreshStatus(distributeClassQueueHistoryElement);
            getHistoryModel().updateIcon(distributeClassQueueHistoryElement);

            List<Person> studentList = distributeClassQueueHistoryElement.getCurrentParticipants();
            for(Person student : studentList) {
                String userName=student.getUserInfo().getUserName();
                // Students who are done are skipped; each remaining student is reset to
                // UNKNOWN, queued unforced, and then recorded for the later force step.
                if(distributeClassQueueHistoryElement.getUserStatus(userName) != ClassQueueHistoryElement.USER_DONE) {
                    //reset state to unknown on sending missing
                    distributeClassQueueHistoryElement.setParticipantState(
                        student, ParticipantStatus.UNKNOWN);
                    ClassSession.
                        getCurrent().
                        getQueueManager().
                        addSendMissingActionToQueue(distributeClassQueueHistoryElement, fileToDistribute,
                            student, false);
                    addUser2Force(userName);
                }
            }
        }
    }

    /**
     * Checks if the given element is valid element and returns true else false
     */
    public boolean isValidElement(ClassQueueHistoryElement missingItem) {
        boolean missingItemValid = false;
        // Active elements are never valid, nor are null elements.
        if (null != missingItem && missingItem.getState() != ClassQueueHistoryElement.STATE_ACTIVE) {
            ClassQueueHistoryElement distributeClassQueueHistoryElement = null;
            //check for distribute type of queue history element
            if (missingItem.getAction() == 0) {
                distributeClassQueueHistoryElement = missingItem;
            } else if (missingItem.getAction() == 1) {
                ClassQueueHistoryElement primaryClassQueueHistoryElement = missingItem.
                    getClassEventContainingPrimaryResorce();
                //check for distribute and state not complete
                if (null != primaryClassQueueHistoryElement && primaryClassQueueHistoryElement.getAction() == 0
                    && primaryClassQueueHistoryElement.getState() != ClassQueueHistoryElement.STATE_ACTIVE) {
                    distributeClassQueueHistoryElement = primaryClassQueueHistoryElement;
                }
            }

            //valid when some student still misses the file
            if (null != distributeClassQueueHistoryElement
                && (hasAtLeastOneTargetedStudentNotComplete(distributeClassQueueHistoryElement)
                || isAtLeastOneStudentInClassNotTargeted(distributeClassQueueHistoryElement))) {
                missingItemValid = true;
            }
        }
        return missingItemValid;
    }
}
