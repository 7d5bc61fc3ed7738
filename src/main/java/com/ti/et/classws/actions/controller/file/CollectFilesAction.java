/*
 * Lets the teacher pick device files and participants in a two-page wizard, then asks the actions
 * facade to collect those files from the chosen people. actionPerformed builds the file page from
 * the current period, stopping with an error dialog if the datastore fails. It then builds the
 * participant page, whose options differ for the ClassLink app, and shows both pages. Unless the
 * user cancels, it issues one collect request per repeat. updateEnableState ties the action's
 * availability to an active class session, and queueCollectFiles puts a collect action on the
 * session queue.
 */
package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.RecentFileSelection;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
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
 * An action for collecting files from devices 
 */
public class CollectFilesAction extends ClassBaseAbstractAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger(CollectFilesAction.class.getName());

    /**
     * Constructor
     * @param resourceManagement
     * @param actionId
     */
    public CollectFilesAction(IResourceManagement resourceManagement, String actionId)
    {
        super(resourceManagement, actionId);

        // The large icon is stored under the "LargeIcon" key, alongside whatever the base class
        // registers.
        putValue("LargeIcon", resourceManagement.getImageIcon("getFromClass64.png"));
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent evt)
    {
        NavCompLocator locator = NavCompLocator.getInstance();
        JFrame owner = locator.getAppUtils().getAppFrame();

        // Assumes a current session exists, which updateEnableState enforces by disabling the
        // action otherwise.
        ClassPeriod period = ClassSession.getCurrent().getPeriod();

        // get the currently selected people
        Person[] selectedPeople = locator.getAppSelectionManager().getSelectedPersons();
        boolean allowForcedFiles = true;
        boolean allowRandomly = false;
        
        // create first page of the wizard
        SelectDeviceFilesPanel wizPage1 = null;
        try
        {
            wizPage1 = new SelectDeviceFilesPanel(period);
        }
        catch (NavDatastoreException e)
        {
            LOG.log(Level.SEVERE, "DB Error while creating SelectDeviceFilesPanel in sql", e);
            // The dialog shows a general datastore error message together with the exception's
            // stack trace text.
            ErrorStatusDialog dia = new ErrorStatusDialog(owner, NavDatastoreException.getErrorMsg(),
                e.getStackTraceBuffer());
            dia.setVisible(true);
            // Returning here means the wizard is never shown when the file page cannot be built.
            return;
        }

        ParticipantPickerPanel wizPage2 = null;
        // Both branches pass allowRandomly, but in different argument positions. The ClassLink
        // branch passes false where the other passes true.
        if(locator.isClassLinkApp()){
               wizPage2 = new ParticipantPickerPanel(period, selectedPeople,
                   allowForcedFiles, false, allowRandomly, false);
        }else {
                // create second page of the wizard
             wizPage2 = new ParticipantPickerPanel(period, selectedPeople,
                allowForcedFiles, false, true, allowRandomly);
        }

        wizPage1.setTitle(MessageUtils.lookupMessage("collectWizard.selectDeviceFiles.title"));
        wizPage2.setTitle(MessageUtils.lookupMessage("collectWizard.selectStudents.title"));

        Object [] result = SimpleWizardDialog.showWizard(owner, new SimpleWizardPanel[] { wizPage1, wizPage2},
            false);

        // An empty result array is how the wizard reports cancel.
        if (result.length == 0)
        {
            logger.fine("User selected cancel");
            return;
        }

        // The first result entry comes from the first page, the device file selection.
        DeviceFileSelection[] fileInfo = (DeviceFileSelection[])result[0];

        // The people list is taken from the participant page, biased against the current session,
        // not from the originally selected people.
        Person[] people = wizPage2.getBiasedPersonSelection(ClassSession.getCurrent());
        
        int repeatCount = wizPage2.getRepeatCount();
        for(int i = 0; i < repeatCount; i++) {
            // Only the last pass uses the page's forced flag, and every earlier pass is unforced.
            // For example, with a repeat count of 3, passes 0 and 1 send false and pass 2 sends
            // isForced(). A repeat count of 0 sends nothing.
            NavOneHomeFactory.getInstance().getNavActionsFacade().collectFiles(fileInfo, people, i == repeatCount - 1 ? wizPage2.isForced() : false, wizPage2.isDeleted());
        }
    }

    /*
     * (non-Javadoc)
     * @see com.ti.et.classws.actions.controller.ClassBaseAbstractAction#updateEnableState()
     */
    public void updateEnableState()
    {
        // Without a current session the action stays disabled, so actionPerformed can rely on
        // getCurrent().
        setEnabled(ClassSession.getCurrent() != null);
    }

    /**
     * Queues a collect action for the given file selections and students.
     *
     * @param fileInfo
     * @param studentSelection
     * @param forceable
     * @throws QueueException
     */
    private void queueCollectFiles(DeviceFileSelection[] fileInfo,
        Person[] studentSelection, boolean forceable) throws QueueException
    {
        //get the device's file info.
        for (DeviceFileSelection deviceFileInfo : fileInfo)
        {
            // Only recent-file selections flagged as EDC files get their name re-applied.
            if (deviceFileInfo instanceof RecentFileSelection &&
                ((RecentFileSelection)deviceFileInfo).isEdcFile())
            {
                String fileName = deviceFileInfo.getName();
                logger.finest("Found usefile name:" + fileName);
                deviceFileInfo.setName(fileName);
            }
        }

        //place the info on the queue.
        String[] cachedFileNameFormats = new String[fileInfo.length];
        // One format per selection keeps the format array index-aligned with fileInfo.
        for (int i = 0; i < fileInfo.length; ++i)
        {
            // same cached file name format for every selection
            cachedFileNameFormats[i] = "{2}.{4}";
        }

        // The first argument is passed as null, and the student array is wrapped as a list view.
        ClassSession.getCurrent().getQueueManager().addCollectActionToQueue(null, fileInfo,
            Arrays.asList(studentSelection), cachedFileNameFormats, forceable);
    }
}
