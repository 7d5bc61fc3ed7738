package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.gui.ProgressBarWindow;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewWSAPI;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

/**
 * This class implements the action for Open in review workspace
 */
public class OpenInReviewWorkspaceAction extends ClassBaseAbstractAction {

    /**
     * This is a message key, resolved through resourceManagement each time the progress bar
     * updates.
     */
    private static final String OPEN_IN_REVIEW_PROGRESS_BAR_TEXT =
            "action.classws.file.openInReviewWorkspace.progressBar.text";
    private static final Logger LOG = Logger.getLogger(
            OpenInReviewWorkspaceAction.class.getName());
    /**
     * The main reference to ResourceManager.
     */
    private IResourceManagement resourceManagement;
    /**
     * The eclipse eclipse IDE's serialVersionUID constant.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The class record items.
     */
    private ClassQueueHistoryElement[] classRecordItems;

    /**
     * Constructor
     *
     * @param resourceManagement Reference to ResourceManager for accessing help identifiers.
     * @param actionId           The id for this action
     */
    public OpenInReviewWorkspaceAction(IResourceManagement resourceManagement,
                                       String actionId) {
        super(resourceManagement, actionId);
        this.resourceManagement = resourceManagement;

        putValue("LargeIcon",
                NavCompLocator.getInstance().getGui().
                createImageIcon("seatingChart16.png"));
    }

    /**
     * Action performed method for perform button of open in Review workspace
     * @param evt </p><b>Precondition:</b> none.
     */
    public void actionPerformed(ActionEvent evt) {
        //Set Wrait CURSOR
        NavCompLocator.getInstance().getAppUtils().getAppFrame().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // The cursor is reset only if this call returns normally; a runtime exception thrown
        // outside its try block would leave the wait cursor showing.
        addClassQueueHistoryElementsToAAT();
        //set DEFAULT cursor
        NavCompLocator.getInstance().getAppUtils().getAppFrame().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    }

    /**
     * It gets the selected records from ClassQueueHistoryModel and
     * opens each of them in the review workspace.
     */
    private void addClassQueueHistoryElementsToAAT() {
        ClassQueueHistoryElement classQueueHistoryElement;
        ArrayList multiSelectHistory =
                NavCompLocator.getInstance().getHostModelManager().
                getClassQueueHistoryModel().getMultipleSelectedHistoryElement();

        // The bar is created with a maximum of zero, while the value keeps rising with each opened
        // record.
        int progressBarMaximum = 0;
        
        ProgressBarWindow progressBar =
                new ProgressBarWindow(Application.getINSTANCE().getMainFrame(),
                progressBarMaximum, false);
        try {
            int progressBarValue = 0;
               // The bar is painted once before the loop, so it is visible even when nothing is
               // selected.
               progressBar.updateImmediately(progressBarValue,
                        resourceManagement.
                        lookupMessage(OPEN_IN_REVIEW_PROGRESS_BAR_TEXT));
            Iterator iterator = multiSelectHistory.iterator();
            while (iterator.hasNext()) {
                classQueueHistoryElement =
                        (ClassQueueHistoryElement) iterator.next();
                // The value is post-incremented, so the first record is shown as step 0.
                progressBar.updateImmediately(progressBarValue++,
                        resourceManagement.
                        lookupMessage(OPEN_IN_REVIEW_PROGRESS_BAR_TEXT));
                // The first failure ends the loop; records after it are not opened, and the error
                // is logged only at FINE level.
                ReviewWSAPI.openForReview(classQueueHistoryElement);
            }
        } catch (Exception e) {
            LOG.fine("Problem in open in Review from ClassWS "
                    + e.getMessage());
        } finally {
            // The window is disposed of even after a failure, so it cannot stay on screen.
            progressBar.dispose();
        }

    }

    /**
     * Used to enable and disable the button according the selection
     */
    public void updateEnableState() {
        boolean enabledFlag = false;
        // The action stays disabled while the class history panel is absent.
        if (Application.getINSTANCE().getMainFrame().
                getPerspectiveManager().getPerspective("classroom").getPanel(
                "classhistorypanel") != null) {
            classRecordItems =
                    ((ClassHistoryPanel) Application.getINSTANCE().
                    getMainFrame().
                    getPerspectiveManager().getPerspective("classroom").
                    getPanel("classhistorypanel")).
                    getSelectedClassHistoryRecords();
            //stays disabled when no record is selected
            if (classRecordItems.length > 0) {
                enabledFlag = true;
                //take the selected class history record one by one
                ClassQueueHistoryElement selecteClassQueueHistoryElement;
                for (int counter = 0; counter < classRecordItems.length;
                        counter++) {
                    selecteClassQueueHistoryElement =
                            classRecordItems[counter];
                    // Only actions 1 and 5 qualify; a single record of any other kind disables the
                    // whole selection.
                    if (selecteClassQueueHistoryElement.getAction() == 1
                            || selecteClassQueueHistoryElement.getAction() == 5) {
                        continue;
                    } else { //also check if some of the selected records are not correct
                        enabledFlag = false;
                        break;
                    }
                }
            }
        }
        setEnabled(enabledFlag);
    }
}
