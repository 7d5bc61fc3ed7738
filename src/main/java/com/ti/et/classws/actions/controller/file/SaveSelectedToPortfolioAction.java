package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.queue.UnpromptedClassQueueHistoryElement;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.classrecord.ClassHistoryPanel;
import com.ti.et.classws.gui.dialogs.ClassEventDataViewer;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.gui.ProgressBarWindow;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.gui.SaveToPortfolioErrorDialog;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * This class saves the selected classrecord(queue history) items to the portfolio
 * 
 */
public class SaveSelectedToPortfolioAction extends ClassBaseAbstractAction {

    /**
     * The eclipse IDE's serialVersionUID constant.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Portfolio add item action name property key in properties file.
     */
    public static final String PORTFOLIO_ADD_ITEM_ACTION_NAME =
            "action.addClassRecordItemToPortfolio";
    /**
     * Progress bar Text.
     */
    private static final String PROGRESS_BAR_TEXT =
            "action.addClassRecordItemToPortfolio.progressBar.Text";
    private static final Logger LOG = Logger.getLogger(
            SaveSelectedToPortfolioAction.class.getName());
    /**
     * buffer for ClassQueueHistoryElement.
     */
    private ClassRecordEvent classRecordEvent = null;
    /**
     * The reference of Application
     */
    private Application mApp = Application.getINSTANCE();
    /**
     * The main reference to ResourceManager.
     */
    private IResourceManagement resourceManagement;
    /**
     * Flag of allow save to existing portfolio - used in dispatch options
     */
    private boolean allowSave2Existing = true;
    /**
     * parent frame passed to the portfolio save handler
     */
    private JFrame parentFrame = null;

    /**
     * This constructs an instance of add event to portfolio action
     *
     * @param resourceManagement Reference to ResourceManager for accessing
     * help identifiers.
     * @param actionId
     */
    public SaveSelectedToPortfolioAction(IResourceManagement resourceManagement,
                                         String actionId) {
        super(resourceManagement, actionId);
        this.resourceManagement = resourceManagement;
        this.putValue("LargeIcon",
                NavCompLocator.getInstance().getGui().
                createImageIcon("seatingChart16.png")); // NOI18N
    }

    /**
     * Constructor that takes a ClassRecordEvent as the state of the model
     */
    public SaveSelectedToPortfolioAction(ClassRecordEvent classRecordEvent) {
        super();
        this.classRecordEvent = classRecordEvent;
    }

    /**
     * This method is called on perfom button press.
     * It gets the selected records and passes it to addEventToPortfolio method
     * @param evt </p>
     *
     * <b>Precondition:</b> none
     */
    public void actionPerformed(ActionEvent evt) {

        // The handler's application is set before every save, because the handler is used
        // statically.
        ClassEventSaveToPortfolioHandler.setApplication((PortfolioApplication)
        mApp.getAppDelegateManager().getDelegate("portfolio"));

        //Set Wrait CURSOR
        NavCompLocator.getInstance().getAppUtils().getAppFrame().setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // A single bound event takes priority over the panel selection.
        if (classRecordEvent != null) {
            //add a single selection to Portfolio
            addClassQueueHistoryElementsToPortFolio(
                    new ClassQueueHistoryElement[]{
                        (ClassQueueHistoryElement) classRecordEvent});
        } else {
            //add multiple selections to Portfolio
            ClassQueueHistoryElement[] selectedRecord = getSelectedClassRecordItems();
            //if selection is not null then only
            if (null != selectedRecord && selectedRecord.length > 0) {
                addClassQueueHistoryElementsToPortFolio(selectedRecord);
            }
        }
        //set DEFAULT cursor
        NavCompLocator.getInstance().getAppUtils().getAppFrame().setCursor(
                Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Utility method to programatically add a ClassRecordEvent to portfolio
     *
     * This version allows you to control whether you search for and warn about
     * the possible need to overwrite an existing event.
     *
     * @param classRecordEvent event to add to portfolio
     * @param parentFrame parent frame for the save
     * @param allow2Existing if true, allows overwriting an existing event
     */
    public static void addClassRecordEventToPortfolio(ClassRecordEvent classRecordEvent,
                                                      JFrame parentFrame,
                                                      boolean allow2Existing) {
        // A throwaway instance is used so the static call can reuse the instance flow; the null
        // event argument is not read by actionPerformed.
        SaveSelectedToPortfolioAction saveAction = new SaveSelectedToPortfolioAction(classRecordEvent);
        saveAction.setAllowSaveToExisting(allow2Existing);
        saveAction.setParentFrame(parentFrame);
        saveAction.actionPerformed(null);
    }
    
    /**
     * if true, allows overwriting an existing event
     * 
     * @param allow2Existing 
     */
     public void setAllowSaveToExisting(boolean allow2Existing){
        this.allowSave2Existing = allow2Existing;
    }
    
    /**
     * sets the parent JFrame for the save
     * 
     * @param parentFrame
     */
    
    public void setParentFrame(JFrame parentFrame){
        this.parentFrame = parentFrame;
    }
    
    /**
     * This method adds the given class record items to the portfolio and
     * saves the assessment analysis of each item, then updates the enable state.
     */
    private void addClassQueueHistoryElementsToPortFolio(
            ClassQueueHistoryElement[] classRecordItems) {
        ProgressBarWindow progressBar = null;
        if (null != classRecordItems) {
            ClassQueueHistoryModel classQueueHistoryModel =
                    NavCompLocator.getInstance().getHostModelManager().
                    getClassQueueHistoryModel();
            // Zero items skips the progress bar and the save, but the enable state is still
            // refreshed.
            int progressBarMaximum = classRecordItems.length;

            if (progressBarMaximum > 0) {
                int counter = 0;
                progressBar = new ProgressBarWindow(mApp.getMainFrame(),
                        progressBarMaximum, false);
                int progressBarValue = 0;
                try {
                    progressBar.updateImmediately(progressBarValue,
                            getProgressBarText());
                    //iterate from the last element to the first
                    for (int index = progressBarMaximum - 1; index >= 0;
                            index--) {
                        progressBar.updateImmediately(progressBarValue++,
                                getProgressBarText());
                        ClassQueueHistoryElement classQueueHistoryElement =
                                classRecordItems[index];
                        // This is an alias, not a copy; it is replaced by a real clone only in the
                        // active-state branch below.
                        ClassQueueHistoryElement clonedClassQueueHistoryElement =
                                classQueueHistoryElement;
                        boolean notifyMultipleUser = false;
                        if (classQueueHistoryElement instanceof UnpromptedClassQueueHistoryElement) {
                            // Locking the element keeps the state check, clone and delete together
                            // as one step against other users of the same element.
                            synchronized (classQueueHistoryElement) {
                                if (classQueueHistoryElement.getState() == ClassQueueHistoryElement.STATE_ACTIVE) {
                                    UnpromptedClassQueueHistoryElement unPromptedClassQueueHistoryElement = (UnpromptedClassQueueHistoryElement) classQueueHistoryElement;
                                    if (unPromptedClassQueueHistoryElement.isMoreThanOneResourceAssociatedToAnUser()) {
                                        notifyMultipleUser =
                                                true;
                                    } else {
                                        // The clone is taken with a null argument and then deleted
                                        // from the class record right away, so only the copy goes
                                        // to the portfolio.
                                        clonedClassQueueHistoryElement =
                                                unPromptedClassQueueHistoryElement.cloneForEventUsers(null);
                                        //delete from CR after cloned
                                        clonedClassQueueHistoryElement.delete();
                                    }
                                } else {
                                    UnpromptedClassQueueHistoryElement unPromptedClassQueueHistoryElement = (UnpromptedClassQueueHistoryElement) classQueueHistoryElement;
                                    if (unPromptedClassQueueHistoryElement.isMoreThanOneResourceAssociatedToAnUser()) {
                                        notifyMultipleUser =
                                                true;
                                    }
                                }
                            }
                        }
                        // When one user owns several resources, the save is replaced by an error
                        // dialog and the record viewer. The status is refreshed afterwards, so
                        // changes made in the viewer appear.
                        if (notifyMultipleUser) {
                            SaveToPortfolioErrorDialog spfErrorDialog = new SaveToPortfolioErrorDialog(
                                    ClassEventSaveToPortfolioHandler.
                                    getMultipleEventUsersForUsers(clonedClassQueueHistoryElement),
                                    (PortfolioApplication) mApp.
                                    getAppDelegateManager().getDelegate("portfolio"));
                            spfErrorDialog.show();
                            ClassEventDataViewer classRecordDataForm =
                                    new ClassEventDataViewer(
                                    NavCompLocator.getInstance().getAppUtils().
                                    getAppFrame(),
                                    classQueueHistoryElement);
                            classRecordDataForm.updateEventUsersState();
                            classRecordDataForm.setVisible(true);
                            classQueueHistoryElement.updateStatus();
                            classQueueHistoryModel.refreshStatus(
                                    classQueueHistoryElement);
                        } else {
                            if(ClassEventSaveToPortfolioHandler.
                                saveClassEvent2Portfolio(clonedClassQueueHistoryElement, this.allowSave2Existing, parentFrame)) {
                            // counter tallies successful saves but is not read afterwards.
                            counter ++;
                            }
                        }
                        //find the AAM model for the event
                        AssessmentAnalysisModel aam =
                                AssessmentAnalysisTool.loadAAMForPortfolioWS(
                                classRecordItems[index]);
                        //if AAM model not null save it as it is
                        if (aam != null) {
                            AssessmentAnalysisTool.saveAnalysisFile(
                                    classRecordItems[index], aam, true, true);
                        }
                    }
                } catch (Exception e) {
                    // The items after the failed one are not saved either, so the teacher is told.
                    LOG.log(Level.SEVERE, "Problem in Save to Portfolio from ClassWS", e);
                    ErrorUtils.showError("action.classws.file.saveSelected.error", new Object[0], null);
                } finally {
                    progressBar.dispose();
                }
            }
        }
        // The enable state is refreshed on every path, because saved items now carry a portfolio
        // name and no longer qualify.
        updateEnabled();
    }

    /**
     * This method updates the enable state of perform/copy to portfolio button
     */
    public void updateEnabled() {
        //get the selected class queque history element
        ClassQueueHistoryElement[] classRecordItems =
                getSelectedClassRecordItems();
        this.setEnabled(null != classRecordItems && classRecordItems.length > 0);
    }

    /**
     * Returns the progress bar text, or an empty text when no resource manager is set.
     */
    private String getProgressBarText() {
        return resourceManagement != null
                ? resourceManagement.lookupMessage(PROGRESS_BAR_TEXT) : "";
    }

    /**
     * This method returns the selected items from ClassRecord
     * @return ClassQueueHistoryElement[]
     */
    private ClassQueueHistoryElement[] getSelectedClassRecordItems() {
        ClassQueueHistoryElement[] classRecordItems = null;
        //Get the panel and its selected elements
        if (mApp.getMainFrame().getPerspectiveManager().
                getPerspective("classroom").getPanel(
                "classhistorypanel") != null) {
            classRecordItems =
                    ((ClassHistoryPanel) mApp.
                    getMainFrame().
                    getPerspectiveManager().getPerspective("classroom").
                    getPanel(
                    "classhistorypanel")).
                    getSelectedClassHistoryRecords();

            boolean isContainItemsAlreadyAddedtoPortfolio = false;
            boolean isContainSharedFile = false;
            boolean isContainCollectedFiles = false;
            int distributedFilesCount = 0;
            ClassQueueHistoryElement selectedClassQueueHistoryElement = null;
            for (int counter = 0; counter < classRecordItems.length; counter++) {
                selectedClassQueueHistoryElement =
                        classRecordItems[counter];
                // A record that already has a portfolio name blocks the whole selection.
                if (null != selectedClassQueueHistoryElement.getPortfolioName()) {
                    isContainItemsAlreadyAddedtoPortfolio = true;
                } else {
                    switch (selectedClassQueueHistoryElement.getAction()) {
                        case 1:
                            boolean isValidRBZ = true;
                            // Outside laptop mode, a shared file counts only if its primary file
                            // passes the TNS check; an invalid one is silently ignored.
                            if (!ProductConfig.isLaptopEnabled()) {
                                isValidRBZ = PortfolioGuiUtils.isValidTNSFile(
                                selectedClassQueueHistoryElement.getPrimaryFileName());
                            }
                            if (isValidRBZ) {
                                isContainSharedFile = true;
                            }
                            break;
                        case 5:
                            isContainCollectedFiles = true;
                            break;
                        case 12:
                            distributedFilesCount++;
                            break;
                        default:
                            isContainItemsAlreadyAddedtoPortfolio = true;
                            break;
                    }
                }
                //if allowed items are selected with not allowed items then item should not be pushed
                //as Mark student do not allow to bundle with other items.so items would be disabled
                if ((isContainSharedFile && distributedFilesCount > 0
                        && isContainCollectedFiles)
                        || distributedFilesCount > 1) {
                    isContainItemsAlreadyAddedtoPortfolio = true;
                }
                //disable when any selected record has an unmarked status
                if (distributedFilesCount > 0) {
                    for (ClassQueueHistoryElement tempClassQueueHistoryElement
                            : classRecordItems) {
                        if ("(0)".equalsIgnoreCase(
                                tempClassQueueHistoryElement.getStatus())) {
                            isContainItemsAlreadyAddedtoPortfolio = true;
                            break;
                        }
                    }
                }
                // Clearing all the flags makes the null check below reject the selection.
                if (isContainItemsAlreadyAddedtoPortfolio) {
                    isContainCollectedFiles = false;
                    isContainSharedFile = false;
                    distributedFilesCount = 0;
                    break;
                }
            }
            //if none of the above types are selected then class record items should be null
            if (!isContainCollectedFiles && !isContainSharedFile
                    && distributedFilesCount == 0) {
                classRecordItems = null;
            }
        }
        return classRecordItems;
    }
}
