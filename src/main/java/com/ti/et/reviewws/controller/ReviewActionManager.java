package com.ti.et.reviewws.controller;

import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.et.app.actions.controller.AutohidePanelAction;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.phoenix.app.controller.ADocumentActionManager;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.actions.controller.AddTileAction;
import com.ti.et.reviewws.actions.controller.CloseDocumentAction;
import com.ti.et.reviewws.actions.controller.CloseTileAction;
import com.ti.et.reviewws.actions.controller.ExtensibleAction;
import com.ti.et.reviewws.actions.controller.NextPageAction;
import com.ti.et.reviewws.actions.controller.OpenForReviewAction;
import com.ti.et.reviewws.actions.controller.PrevPageAction;
import com.ti.et.reviewws.actions.controller.SaveQPasTNSAction;
import com.ti.et.reviewws.actions.controller.SaveToPortfolioAction;
import com.ti.et.reviewws.actions.controller.SelectReviewTabAction;
import com.ti.et.reviewws.actions.controller.ShowCorrectAnswerAction;
import com.ti.et.reviewws.actions.controller.ShowDataViewAction;
import com.ti.et.reviewws.actions.controller.ToggleableExtensibleAction;
import com.ti.et.reviewws.view.ReviewPerspective;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.logging.Logger;

import javax.swing.Action;

/**
 * Action manager of the Review Workspace.
 */
public class ReviewActionManager extends ADocumentActionManager implements 
    PerspectiveChangeListener ,DocumentListenerInterface {

    /**
     * Log of the activity.
     */
    private static final Logger LOG =
        Logger.getLogger(ReviewActionManager.class.getName()); 

    /**
     * An array that contains all the IDs of the actions related to the
     * application embedding the Review Workspace window (welcome page) that
     * must be copied on the ActionManager of this window.
     */
    String[] actionsFromParentApp = { "action.resetPerspective",
        "action.myfilesPerspective", "action.nspirePerspective",
        "action.classPerspective", "action.reviewPerspective",
        "action.portfolioPerspective", "action.changeLocale", "action.exit",
        "action.captureSelectedHandheld", "action.standardScreenCapture",
        "action.viewScreenCapture", "action.clearHandhelds",
        "action.documentSettingsHH", "action.enterPressToTest",
        "action.exitPressToTest" };

    /**
     * An array that contains all the IDs of the actions related to the
     * Navigator delegate that must be copied on the ActionManager of this 
     * window.
     */
    String[] actionsFromNavApp = { "action.review.file.sendQPToMissin",
        "action.navigatorws.file.quickPoll",
        "action.navigatorws.file.startStopPoll",
        "action.navigatorws.tools.allowDocumentAccess",
        "action.navigatorws.tools.allowResubmit",
        "action.navigatorws.file.launchTT",
        "action.navigatorws.file.networkMgr",
        "action.navigatorws.classroom.beginEndClass",
        "action.navigatorws.classroom.pauseResumeClass",
        "action.navigatorws.classroom.selectClass",
        "action.navigatorws.classroom.resetStudentPasswords",
        "action.navigatorws.window.screenCapture",
        "action.navigatorws.tools.captureClassWindow",
        "action.navigatorws.tools.installDictionary",
        "action.changeDatabaseLocation"};

    /////// Specific actions of this app
    private MasterBaseAbstractAction saveToPortfolioAction;
    private MasterBaseAbstractAction saveQPasTNSAction;
    private MasterBaseAbstractAction closeDocumentAction;
    private MasterBaseAbstractAction copyAction;
    private MasterBaseAbstractAction deleteAction;
    private MasterBaseAbstractAction selectAllAction;
    private MasterBaseAbstractAction markCorrectAction;
    private MasterBaseAbstractAction markIncorrectAction;

    private MasterBaseAbstractAction addTileAction;
    private MasterBaseAbstractAction closeTileAction;
    private MasterBaseAbstractAction zoomInAction;
    private MasterBaseAbstractAction zoomOutAction;

    private MasterBaseAbstractAction openForReviewAction;
    private MasterBaseAbstractAction showCorrectAction;
    private MasterBaseAbstractAction showResponsesAction;
    private MasterBaseAbstractAction hideSelectedAction;
    private MasterBaseAbstractAction showSelectedAction;
    private MasterBaseAbstractAction previousItemAction;
    private MasterBaseAbstractAction nextItemAction;
    private MasterBaseAbstractAction reviewToolsAction;
    private MasterBaseAbstractAction pageSorterAction;
    private MasterBaseAbstractAction studentsAction;
   
    /////// End of specific actions
        
    private AutohidePanelAction autoHideLeftPanelAction;
    //Store list of registered ActivityDocument extensions
    private ArrayList<String> registeredExtensions  
        = new ArrayList<String>();

    /**
     * Constructs a new instance of ActionManager.
     * 
     * @param app The application associated to the action manager.
     */
    @SuppressWarnings("unchecked")
    public ReviewActionManager(ReviewApplication app) {
        // Order matters here: actions must exist before the command map and the actions map are
        // filled, because both read the fields initActions() sets.
        super(app);
        registerListeners();
        initActions();
        initCmdToActionMap();
        addActionsToVector();
        // Registers with the perspective manager last, after every action is in place.
        mApp.getMainFrame().getPerspectiveManager().
            addPerspectiveChangeListener(this);
    }

    /**
     * Initializes defined actions and places them into the correct controller
     * class.
     * 
     * @see com.ti.et.phoenix.app.controller.ADocumentActionManager#
     *      initActions()
     */
    @Override
    public void initActions() {
        // The base actions are created first; the specific actions below are added on top of them.
        super.initActions();

        /////////////////////////////////// Specific actions of this app
        saveToPortfolioAction = new SaveToPortfolioAction(
            mApp.getResourceManager(), "action.review.saveToPortfolio",
            (ReviewApplication) mApp);
        saveQPasTNSAction = new SaveQPasTNSAction(
            mApp.getResourceManager(), "action.review.saveQPasTNS",
            (ReviewApplication) mApp);
        closeDocumentAction = new CloseDocumentAction(
            mApp.getResourceManager(), "action.review.close",
            (ReviewApplication) mApp);

        copyAction = new ExtensibleAction((ReviewApplication) mApp,
            "action.review.copy");
        deleteAction = new ExtensibleAction((ReviewApplication) mApp,
            "action.review.delete");
        selectAllAction = new ExtensibleAction((ReviewApplication) mApp,
            "action.review.selectAll");
        markCorrectAction = new ExtensibleAction((ReviewApplication) mApp,
            "action.review.markCorrect");
        markIncorrectAction = new ExtensibleAction((ReviewApplication) mApp,
            "action.review.markIncorrect");
        showCorrectAction = new ShowCorrectAnswerAction(
            (ReviewApplication) mApp, "action.review.showCorrect");
        //Toggleable action controlled by the Contribution List
        showResponsesAction = new ToggleableExtensibleAction(
            (ReviewApplication) mApp, "action.review.showResponses",
            true);
        hideSelectedAction = new ExtensibleAction(
            (ReviewApplication) mApp, "action.review.hideSelected");
        showSelectedAction = new ExtensibleAction(
            (ReviewApplication) mApp, "action.review.showSelected");
        previousItemAction = new PrevPageAction(
            (ReviewApplication) mApp, "action.review.prevItem");
        nextItemAction = new NextPageAction(
            (ReviewApplication) mApp, "action.review.nextItem");
        // The last argument picks the review tab to select: 0 for tools, 1 for the page sorter, 2
        // for students.
        reviewToolsAction = new SelectReviewTabAction(
        (ReviewApplication) mApp, "action.review.reviewTools", ReviewPerspective.CONTEXT_MENU_TAB_INDEX);
        pageSorterAction = new SelectReviewTabAction(
            (ReviewApplication) mApp, "action.review.pageSorter", ReviewPerspective.PAGE_SORTER_TAB_INDEX);
        studentsAction = new SelectReviewTabAction(
            (ReviewApplication) mApp, "action.review.students", ReviewPerspective.CONTRIBUTION_TABLE_TAB_INDEX);

        //Shared by all review windows, so it is kept in actionsMap
        autoHideLeftPanelAction = new AutohidePanelAction(
            (ReviewApplication) mApp, "action.autohidePanel");
        
        openForReviewAction = new OpenForReviewAction(
            mApp.getResourceManager(), "action.review.open");
        
        addTileAction = new AddTileAction(
            mApp.getResourceManager(), "action.review.addTile",
            (ReviewApplication) mApp);
        closeTileAction = new CloseTileAction(
            mApp.getResourceManager(), "action.review.closeTile",
            (ReviewApplication) mApp);

        // End of specific actions of the app
        ////////////////////////////////////////////////
    }

    /**
     * Adds all actions to the actionsMap from this class and the parentApp.
     * 
     * @see com.ti.et.phoenix.app.controller.ADocumentActionManager#
     *      addActionsToVector()
     */
    @Override
    public void addActionsToVector() {
        // The base entries go in first, so a key put again below replaces the base action under
        // that key.
        super.addActionsToVector();

        // The actionsMap given here will be accessibly by other applications
        // only if such applications use the method getAction(key) from this 
        // ActionManager to obtain the references of the specific actions from 
        // this App.        
        
        ////////// Actions declared under this App ID
        actionsMap.put("action.review.saveToPortfolio",
            saveToPortfolioAction);
        actionsMap.put("action.review.saveQPasTNS",
            saveQPasTNSAction);
        actionsMap.put("action.review.close", closeDocumentAction);
        actionsMap.put("action.review.copy", copyAction);
        actionsMap.put("action.review.delete", deleteAction);
        actionsMap.put("action.review.selectAll", selectAllAction);
        actionsMap.put("action.review.markCorrect", markCorrectAction);
        actionsMap.put("action.review.markIncorrect", markIncorrectAction);
        actionsMap.put("action.review.showCorrect", showCorrectAction);
        actionsMap.put("action.review.showResponses", showResponsesAction);
        actionsMap.put("action.review.hideSelected", hideSelectedAction);
        actionsMap.put("action.review.showSelected", showSelectedAction);
        actionsMap.put("action.review.prevItem", previousItemAction);
        actionsMap.put("action.review.nextItem", nextItemAction);
        actionsMap.put("action.review.reviewTools", reviewToolsAction);
        actionsMap.put("action.review.pageSorter",  pageSorterAction);
        actionsMap.put("action.review.students", studentsAction);
        actionsMap.put("action.autohidePanel", autoHideLeftPanelAction);
        actionsMap.put("action.review.open", openForReviewAction);
        actionsMap.put("action.review.addTile", addTileAction);
        actionsMap.put("action.review.closeTile", closeTileAction);
        // zoomInAction and zoomOutAction are never assigned in this class, so these keys map to
        // whatever those fields hold when this runs.
        actionsMap.put("action.review.zoomIn", zoomInAction);
        actionsMap.put("action.review.zoomOut", zoomOutAction);
    
        // The actions declared in other Apps ID. (Only some specific action
        // keys are declared).
        
        for (String action : actionsFromParentApp) {
            // Each key is looked up in the parent application's action manager and shared under
            // the same key; a key the parent does not know is stored with whatever getAction
            // returns for it.
            actionsMap.put(action, 
                mApp.getParentApp().getActionManager().getAction(action));
        }

        for (String action : AppActionManager.HelpActions) {
            actionsMap.put(action, 
                mApp.getParentApp().getActionManager().getAction(action));                   
        }

        // These actions come from the delegate registered as "nav" on the parent application, so
        // that delegate must exist before this manager is built.
        for (String action : actionsFromNavApp) {
            actionsMap.put(action, 
                 mApp.getParentApp().getAppDelegateManager().getDelegate("nav")
                    .getActionManager().getAction(action));
        }
    
        // End of the actions declaration in other Apps ID.

        //Register a data view action for each activity extension factory
       for (IActivityExtensionFactory nJDKAEFactory : NspireJDK.getActivityExtensions()) {
           // One data view action is built per activity extension and keyed by the extension's
           // title, so two extensions with the same title leave only the last action in the map,
           // while the title appears twice in registeredExtensions.
           ShowDataViewAction showDataPreviewAction = new ShowDataViewAction(
                                                (ReviewApplication) mApp, nJDKAEFactory);
           actionsMap.put(nJDKAEFactory.getTitle(), showDataPreviewAction);
           registeredExtensions.add(nJDKAEFactory.getTitle());
       }
       // Sorting happens only after every extension action is in the map, because the sort reads
       // each action's name back through getAction.
       sortRegisteredExtensions();
     
    }
    /**
     * See registeredExtensions comments.
     * @return ArrayList<String> registeredExtensions.
     */

    public ArrayList<String> getRegisteredExtensions() {
        // Returns the live list, not a copy, so callers see the sorted order and any later
        // changes.
        return registeredExtensions;
    }
    
    /**
     * Sorts the registered extension keys by the names of their actions.
     */
    private void sortRegisteredExtensions() {
        ArrayList<String> orderedList = new ArrayList<String>();
        //Create the set to order
        HashSet<String> orderList = new HashSet<String>();
        for (String actionKey : registeredExtensions) {
            // The set removes duplicate names so each name is matched only once in the loop below;
            // without it, keys sharing a name would be added more than once.
            orderList.add((String)
                getAction(actionKey).getValue(Action.NAME));
        }   
        //Change to arraylist
        ArrayList<String> list = new ArrayList<String>(orderList);
        //order list
        Collections.sort(list);
        for (String itemName : list) {
            for (String actionKey : registeredExtensions) {
                String name = (String) 
                    getAction(actionKey).getValue(Action.NAME);
                // A NAME of null is never equal to a sorted name, so a key whose action has no
                // name is left out of the result.
                if (itemName.equals(name)) {
                    orderedList.add(actionKey);
                }
            }
        }
        // The field is replaced, not changed in place, so a list obtained earlier from
        // getRegisteredExtensions keeps the old order.
        registeredExtensions = orderedList;   
    }
    
    /**
     * Registers all needed listeners.
     */
    private void registerListeners() {
        mFocusManager.getDocumentListenerIterator()
            .addDocumentListenerInterface(this);
    }

    /**
     * Unregisters the listeners added by registerListeners().
     */
    public void unregisterListeners() {
        // Must be called when this manager is thrown away; otherwise the focus manager keeps a
        // reference to it and keeps sending it document events.
        mFocusManager.getDocumentListenerIterator()
            .removeDocumentListenerInterface(this);
    }
    
    /**
     * 
     * @see com.ti.et.framework.PerspectiveChangeListener
     *      #perspectiveChanged(java.lang.String, java.lang.String)
     * @param oldPer String
     * @param newPer String
     */
    public void perspectiveChanged(String oldPer, String newPer) {
    }

    /**
     * <b>documentChanged()</b>
     * 
     * This method will be invoked every time user modifies the active
     * document.
     * 
     * @see com.ti.et.phoenix.document.controller.DocumentListenerInterface
     *      #documentChanged(com.ti.et.phoenix.document.controller.
     *      DocumentChangedEvent)
     */
    public void documentChanged(DocumentChangedEvent event) {
        // Works only on the focused document, so a change event from any other document refreshes
        // the focused one instead.
        DocController docController = mFocusManager.getCurrentDocController();
        if (docController != null && docController.getDocument() != null) {
            // Refreshes which view action is selected, based on whether the document is in device
            // mode.
            docController.getDocumentMode().
                updateViewActionSelection(docController.getDocumentMode().isDeviceMode());
        }        
    }

    public void documentOpened(DocumentOpenedEvent event) {
        // Do nothing by now
    }

    public void documentClosed(DocumentClosedEvent event) {
        // Actions are disabled only when the last window closes; while any window is open they
        // keep their state.
        if (mApp.getWindowCount() == 0) {
            disableActions(noWindowsOpenedActions);            
        }
    }
         
    /**
     * AutoHide Panel action takes care of managing all stuff related this 
     * action that are shared to all ReviewWindows.
     */
    public void appDidOpen() {
        // Must run after the perspective exists, because the shared action is bound to its left
        // panel here.
        autoHideLeftPanelAction.init(mApp.getPerspective().getLeftPanel());
    }
}
