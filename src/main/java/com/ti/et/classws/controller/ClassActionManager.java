/*
 * Creates the class workspace's actions and registers each one in the inherited actionsMap under a
 * string key. It also copies in shared actions from the parent application, and in the classroom
 * edition from the navigator delegate's action manager. Selection changes and class session open
 * and close events all call updateEnabledState. That method only sets a pending flag and makes
 * sure a Swing timer is running. When the timer fires, its listener asks each class or navigator
 * action in the map to recompute its enabled state, so a burst of events costs one refresh. The
 * constructor fetches the navigator manager before initActions, because addActionsToVector reads
 * it.
 */
package com.ti.et.classws.controller;

import com.ti.eps.nav.host.actions.HistoryItemPropertiesAction;
import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.actions.controller.classroom.AddClassesAction;
import com.ti.et.classws.actions.controller.classroom.AddStudentAction;
import com.ti.et.classws.actions.controller.classroom.CopyStudentToAction;
import com.ti.et.classws.actions.controller.classroom.EditStudentAction;
import com.ti.et.classws.actions.controller.classroom.ImportClassAction;
import com.ti.et.classws.actions.controller.classroom.ManageClassesAction;
import com.ti.et.classws.actions.controller.classroom.MoveStudentToAction;
import com.ti.et.classws.actions.controller.classroom.RemoveClassAction;
import com.ti.et.classws.actions.controller.classroom.RemoveStudentAction;
import com.ti.et.classws.actions.controller.classroom.RestoreClassAction;
import com.ti.et.classws.actions.controller.classroom.UpdateClassAction;
import com.ti.et.classws.actions.controller.edit.CopyAction;
import com.ti.et.classws.actions.controller.edit.CutAction;
import com.ti.et.classws.actions.controller.edit.PasteAction;
import com.ti.et.classws.actions.controller.edit.RemoveFromQueueAction;
import com.ti.et.classws.actions.controller.file.AllRecordsHistoryAction;
import com.ti.et.classws.actions.controller.file.CollectFilesAction;
import com.ti.et.classws.actions.controller.file.CollectMissingAction;
import com.ti.et.classws.actions.controller.file.NextRecordsAction;
import com.ti.et.classws.actions.controller.file.OpenInReviewWorkspaceAction;
import com.ti.et.classws.actions.controller.file.RedistributeHistoyPanelFilesAction;
import com.ti.et.classws.actions.controller.file.SaveSelectedToPortfolioAction;
import com.ti.et.classws.actions.controller.file.SendMissingAction;
import com.ti.et.classws.actions.controller.file.TeacherPreferencesAction;
import com.ti.et.classws.actions.controller.tools.CaptureSelectedHandheldWK2Action;
import com.ti.et.classws.actions.controller.tools.CollectSentFilesAction;
import com.ti.et.classws.actions.controller.tools.DeleteAllFilesAction;
import com.ti.et.classws.actions.controller.tools.DeleteFilesAction;
import com.ti.et.classws.actions.controller.tools.LivePresenterAction;
import com.ti.et.classws.actions.controller.view.SeatingChartAction;
import com.ti.et.classws.actions.controller.view.StudentListAction;
import com.ti.et.framework.PerspectiveChangeListener;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.ActionManagerAdapter;
import com.ti.et.phoenix.app.controller.AppActionManager;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

/**
 * Registers itself with the perspective manager as a PerspectiveChangeListener, but
 * perspectiveChanged does nothing, so perspective switches never trigger an enabled-state refresh
 * here.
 */
public class ClassActionManager extends ActionManagerAdapter implements PerspectiveChangeListener {

    private ClassApplication mApp;

    /**
     * Set by every updateEnabledState call and cleared by the timer listener just before it
     * refreshes, so timer ticks with no new event since the last refresh return at once.
     */
    private boolean needsEnableUpdate = false;
    /**
     * Delay in milliseconds given to the Swing timer; events arriving within this window are
     * folded into one refresh.
     */
    private static final int WAIT_TO_GROUP_UPDATES = 250;

    public static final String OPEN_IN_REVIEW_WS_ACTION = "action.classws.file.openInReviewWorkspace";

    public static final String SAVE_SELECTED_ACTION = "action.classws.file.saveSelected";

    /**
     * Maps to collectSentFilesAction, yet its string ends in collectFromClass, while
     * COLLECT_FROM_CLASS_ACTION holds the collectSelected string, so choose keys by constant, not
     * by reading the text.
     */
    public static final String COLLECT_SELECTED_ACTION = "action.classws.tools.collectFromClass";

    public static final String REDISTRIBUTE_SELECTED_ACTION = "action.classws.file.redistributeSelected";

    public static final String SEND_MISSING_ACTION = "action.classws.file.sendMissing";

    public static final String COLLECT_MISSING_ACTION = "action.classws.file.collectMissing";

    public static final String CUT_ACTION = "action.classws.edit.cut";

    public static final String COPY_ACTION = "action.classws.edit.copy";

    public static final String PASTE_ACTION = "action.classws.edit.paste";

    public static final String REMOVE_FROM_CLASS_RECORD_ACTION = "action.classws.edit.removeFromClassRecord";

    public static final String SEATING_CHART_ACTION = "action.classws.view.seatingChart";

    public static final String STUDENT_LIST_ACTION = "action.classws.view.studentList";

    /**
     * Key for collectFilesAction, which is also constructed with this same key.
     */
    public static final String COLLECT_FROM_CLASS_ACTION = "action.classws.file.collectSelected";

    public static final String DELETE_FROM_CLASS_ACTION = "action.classws.tools.deleteFromClass";

    public static final String DELETE_ALL_ACTION = "action.classws.tools.deleteAll";

    public static final String ADD_CLASS_ACTION = "action.classws.classroom.addClassManually";

    public static final String ADD_CLASS_MANUALLY_ACTION = "action.classws.classroom.addManuallyClass";

    public static final String ADD_CLASSES_ACTION = "action.classws.classroom.addClasses";

    public static final String UPDATE_CLASS_ACTION = "action.classws.classroom.updateClass";

    public static final String IMPORT_CLASS_ACTION = "action.classws.classroom.importClass";

    public static final String REMOVE_CLASS_ACTION = "action.classws.classroom.removeClasses";

    public static final String HIDE_CLASS_ACTION = "action.classws.classroom.hideClasses";

    public static final String RESTORE_CLASS_ACTION = "action.classws.classroom.restoreClasses";

    public static final String MANAGE_CLASSES_ACTION = "action.classws.classroom.manageClasses";

    public static final String ADD_STUDENT_ACTION = "action.classws.classroom.addStudent";

    public static final String EDIT_STUDENT_ACTION = "action.classws.classroom.editStudent";

    public static final String REMOVE_STUDENT_ACTION = "action.classws.classroom.removeStudent";

    public static final String TEACHER_PREFERENCE_ACTION = "action.classws.file.teacherPreferences";

    /**
     * Unlike most keys here this one has no classws prefix, so it must match whatever menus or
     * callers use the bare string.
     */
    public static final String MOVE_STUDENT_TO_ACTION = "action.moveTo";

    public static final String COPY_STUDENT_TO_ACTION = "action.copyTo";

    public static final String CAPTURE_PAGE_ACTION = "action.classws.tools.capturePage";

    /**
     * This and the other navigatorws keys below are not backed by actions built in this class; the
     * ones listed in actionsFromNavApp are resolved from the navigator manager in the classroom
     * edition only.
     */
    public static final String TRANSFER_TOOL_ACTION = "action.navigatorws.file.launchTT";

    public static final String INSTALL_DICTIONARY_TT_ACTION = "action.navigatorws.tools.installDictionary";

    public static final String LIVE_PRESENTER_ACTION = "action.classws.tools.livePresenter";

    public static final String NETWORK_MANAGER_ACTION = "action.navigatorws.file.networkMgr";

    public static final String QUICK_POLL_ACTION = "action.navigatorws.file.quickPoll";

    public static final String CAPTURE_CLASS_ACTION = "action.navigatorws.window.screenCapture";

    public static final String SEND_TO_CLASS_ACTION = "action.navigatorws.tools.sendToClass";

    public static final String CAPTURE_CLASS_WINDOW_ACTION = "action.navigatorws.tools.captureClassWindow";

    public static final String PAUSE_RESUME_CLASS_ACTION = "action.navigatorws.classroom.pauseResumeClass";

    /**
     * Backed by HistoryItemPropertiesAction from the navigator host package rather than by a class
     * workspace action.
     */
    public static final String ITEM_PROPERTIES_ACTION="action.history.properties";

    public static final String CAPTURE_SELECT_HANDHELD_ACTION="action.captureSelectedHandheld";

    /**
     * Listed in actionsFromParentApp, so the object stored under this key is the parent
     * application's own action.
     */
    public static final String VIEW_SCREEN_CAPTURE_WINDOW_ACTION = "action.viewScreenCapture";

    public static final String STANDARD_SCREEN_CAPTURE_ACTION = "action.standardScreenCapture";

    public static final String CHANGE_DATABASE_LOCATION_ACTION = "action.changeDatabaseLocation";

    public static final String NEXT_RECORDS_ACTION = "action.classws.classroom.nextRecords";

    public static final String ALL_RECORDS_ACTION = "action.classws.classroom.allRecords";

    private OpenInReviewWorkspaceAction openInReviewWorkspaceAction;

    private SaveSelectedToPortfolioAction saveSelectedToPortfolioAction;

    private CollectFilesAction collectFilesAction;

    private RedistributeHistoyPanelFilesAction redistributeHistoyPanelFilesAction;

    private SendMissingAction sendMissingAction;

    private CollectMissingAction collectMissingAction;

    private TeacherPreferencesAction teacherPreferencesAction;

    private CutAction cutAction;

    private CopyAction copyAction;

    private PasteAction pasteAction;

    private RemoveFromQueueAction removeFromQueueAction;

    private SeatingChartAction seatingChartAction;

    private StudentListAction studentListAction;

    private CollectSentFilesAction collectSentFilesAction;

    private DeleteFilesAction deleteFilesAction;

    private DeleteAllFilesAction deleteAllFilesAction;


    /**
     * The only action constructed with the application itself instead of the resource manager.
     */
    private CaptureSelectedHandheldWK2Action captureSelectedHHAction;

    private LivePresenterAction livePresenterAction;

    private AddClassesAction addClassesAction;

    private UpdateClassAction updateClassAction;

    private ManageClassesAction manageClassesAction;

    private ImportClassAction importClassAction;

    private RemoveClassAction removeClassAction;

    /**
     * A second RemoveClassAction instance, built with false as its last argument instead of true,
     * and registered under HIDE_CLASS_ACTION.
     */
    private RemoveClassAction hideClassAction;

    private RestoreClassAction restoreClassAction;


    private AddStudentAction addStudentAction;

    private EditStudentAction editStudentAction;

    private RemoveStudentAction removeStudentAction;

    /**
     * Taken from the application in the constructor before initActions runs and handed to nearly
     * every action constructor, so it must be set first.
     */
    private IResourceManagement mResourceManager;

    private MoveStudentToAction moveStudentToAction;

    private CopyStudentToAction copyStudentToAction;

    private HistoryItemPropertiesAction propertiesAction;

    private NextRecordsAction nexRecordAction;

    private AllRecordsHistoryAction allRecordAction;

    /**
     * Stays null unless ProductConfig.isClassroomEdition() is true; every dereference sits behind
     * the same check.
     */
    private IActionManager navigatorActionMgr;

    /**
     * These four keys appear only in actionsFromParentApp, so their actions come from the parent
     * application's manager.
     */
    public static final String CLEAR_HANDHELDS = "action.clearHandhelds";
    public static final String DOCUMENT_SETTINGS= "action.documentSettingsHH";
    public static final String ENTER_PTT= "action.enterPressToTest";
    public static final String EXIT_PTT= "action.exitPressToTest";

    /**
     * Keys whose entries are copied by reference from the parent application's action manager in
     * addActionsToVector. The map then holds the parent's action objects, not new ones; the
     * trailing comma is legal in a Java array initializer.
     */
    private String[] actionsFromParentApp = { "action.changeLocale",
                                              "action.resetPerspective",
                                              "action.showReferencePanel",
                                              "action.myfilesPerspective",
                                              "action.nspirePerspective",
                                              "action.classPerspective",
                                              "action.reviewPerspective",
                                              "action.portfolioPerspective",
                                              VIEW_SCREEN_CAPTURE_WINDOW_ACTION,
                                              "action.exit",
                                              STANDARD_SCREEN_CAPTURE_ACTION,
                                              CLEAR_HANDHELDS,
                                              DOCUMENT_SETTINGS,
                                              ENTER_PTT,
                                              EXIT_PTT,};
    /**
     * Keys whose actions come from the navigator delegate's manager; read only when the product is
     * the classroom edition.
     */
    private String[] actionsFromNavApp = {
                                            CAPTURE_CLASS_ACTION,
                                            NETWORK_MANAGER_ACTION,
                                            QUICK_POLL_ACTION,
                                            SEND_TO_CLASS_ACTION,
                                            TRANSFER_TOOL_ACTION,
                                            PAUSE_RESUME_CLASS_ACTION,
                                            INSTALL_DICTIONARY_TT_ACTION,
                                            CAPTURE_CLASS_WINDOW_ACTION,
                                            CHANGE_DATABASE_LOCATION_ACTION,};


    /**
     * Time of the last updateEnabledState call, null until the first one. A new timer is started
     * only when it is null or the clock now reads earlier than it.
     */
    private Date previousNow = null;
    /**
     * The one repeating timer that drives the grouped refresh; replaced only on the first call or
     * after the clock goes backwards.
     */
    private javax.swing.Timer enableUpdaterTimer = null;

    /**
     * The order is required: the resource manager and the navigator manager must exist before
     * initActions builds and maps actions. Listeners are attached only after the map is full.
     */
    public ClassActionManager(ClassApplication app) {
        super();
        mApp = app;
        mResourceManager = mApp.getResourceManager();
        // The delegate registered as nav supplies the navigator action manager; without this
        // branch navigatorActionMgr stays null and the navigator keys are never mapped.
        if (ProductConfig.isClassroomEdition()) {
            navigatorActionMgr = mApp.getParentApp().getAppDelegateManager().
                getDelegate("nav").getActionManager();
        }
        initActions();
        registerListeners();
        mApp.getMainFrame().getPerspectiveManager().addPerspectiveChangeListener(this);
    }

    public void unregisterListeners() {

    }

    /**
     * Runs the superclass's setup first, then builds every class workspace action. It calls
     * addActionsToVector last, so the map is filled only after all fields hold their objects.
     */
    public void initActions() {
        super.initActions();

        openInReviewWorkspaceAction =
            new OpenInReviewWorkspaceAction(mResourceManager, OPEN_IN_REVIEW_WS_ACTION);
        saveSelectedToPortfolioAction =
            new SaveSelectedToPortfolioAction(mResourceManager, SAVE_SELECTED_ACTION);
        collectFilesAction =
            new CollectFilesAction(mResourceManager, COLLECT_FROM_CLASS_ACTION);
        redistributeHistoyPanelFilesAction =
            new RedistributeHistoyPanelFilesAction(mResourceManager, REDISTRIBUTE_SELECTED_ACTION);
        sendMissingAction  = new SendMissingAction(mResourceManager, SEND_MISSING_ACTION);
        collectMissingAction = new CollectMissingAction(mResourceManager, COLLECT_MISSING_ACTION);
        teacherPreferencesAction = new TeacherPreferencesAction(mResourceManager, TEACHER_PREFERENCE_ACTION);

        cutAction = new CutAction(mResourceManager, CUT_ACTION);
        copyAction = new CopyAction(mResourceManager, COPY_ACTION);
        pasteAction =  new PasteAction(mResourceManager, PASTE_ACTION);
        removeFromQueueAction = new RemoveFromQueueAction(mResourceManager, REMOVE_FROM_CLASS_RECORD_ACTION);
        seatingChartAction = new SeatingChartAction(mResourceManager, SEATING_CHART_ACTION);
        studentListAction = new StudentListAction(mResourceManager, STUDENT_LIST_ACTION);

        collectSentFilesAction = new CollectSentFilesAction(mResourceManager, COLLECT_SELECTED_ACTION);
        deleteFilesAction = new DeleteFilesAction(mResourceManager, DELETE_FROM_CLASS_ACTION);
        deleteAllFilesAction = new DeleteAllFilesAction(mResourceManager, DELETE_ALL_ACTION);

        // Built through an overridable factory method rather than directly, so a subclass can
        // supply its own live presenter action.
        livePresenterAction = createLivePresenterAction();

        addClassesAction = new AddClassesAction(mResourceManager, ADD_CLASSES_ACTION);
        updateClassAction = new UpdateClassAction(mResourceManager, UPDATE_CLASS_ACTION);
        importClassAction = new ImportClassAction(mResourceManager, IMPORT_CLASS_ACTION);
        // removeClassAction and hideClassAction differ only in the trailing boolean, true here and
        // false on the next line; both receive REMOVE_CLASS_ACTION as their constructor key.
        removeClassAction = new RemoveClassAction(mResourceManager, REMOVE_CLASS_ACTION, true);
        hideClassAction = new RemoveClassAction(mResourceManager, REMOVE_CLASS_ACTION, false);
        restoreClassAction = new RestoreClassAction(mResourceManager, RESTORE_CLASS_ACTION);

        manageClassesAction = new ManageClassesAction(mResourceManager, MANAGE_CLASSES_ACTION);

        addStudentAction = new AddStudentAction(mResourceManager, ADD_STUDENT_ACTION);
        editStudentAction = new EditStudentAction(mResourceManager, EDIT_STUDENT_ACTION);
        removeStudentAction = new RemoveStudentAction(mResourceManager, REMOVE_STUDENT_ACTION);

        moveStudentToAction = new MoveStudentToAction(mResourceManager, MOVE_STUDENT_TO_ACTION);
        copyStudentToAction = new CopyStudentToAction(mResourceManager, COPY_STUDENT_TO_ACTION);
        propertiesAction = new HistoryItemPropertiesAction(mResourceManager, ITEM_PROPERTIES_ACTION);

        // Takes mApp instead of mResourceManager, unlike the other actions.
        captureSelectedHHAction = new CaptureSelectedHandheldWK2Action(mApp, CAPTURE_SELECT_HANDHELD_ACTION);

        nexRecordAction = new NextRecordsAction(mResourceManager, NEXT_RECORDS_ACTION);

        allRecordAction = new AllRecordsHistoryAction(mResourceManager, ALL_RECORDS_ACTION); 

        addActionsToVector();
    }

    /**
     * Lets subclasses reach the resource manager, for example inside an override of
     * createLivePresenterAction.
     */
    protected IResourceManagement getResourceManager() {
        return mResourceManager;
    }

    /**
     * Called from initActions while the constructor is still running, so an override in a subclass
     * runs before that subclass's own field initializers. mResourceManager is already set at that
     * point.
     */
    protected LivePresenterAction createLivePresenterAction() {
        return new LivePresenterAction(mResourceManager, LIVE_PRESENTER_ACTION);
    }

    /**
     * Calls the superclass first, then adds this class's actions, then the shared actions fetched
     * by key from other managers. Each fetched entry is looked up once here, so an action the
     * parent manager adds later is not picked up.
     */
    public void addActionsToVector() {
        super.addActionsToVector();
        actionsMap.put(OPEN_IN_REVIEW_WS_ACTION, openInReviewWorkspaceAction);
        actionsMap.put(SAVE_SELECTED_ACTION, saveSelectedToPortfolioAction);

        actionsMap.put(COLLECT_SELECTED_ACTION, collectSentFilesAction);
        actionsMap.put(REDISTRIBUTE_SELECTED_ACTION, redistributeHistoyPanelFilesAction);
        actionsMap.put(SEND_MISSING_ACTION, sendMissingAction);
        actionsMap.put(COLLECT_MISSING_ACTION, collectMissingAction);
        actionsMap.put(TEACHER_PREFERENCE_ACTION, teacherPreferencesAction);
        actionsMap.put(LIVE_PRESENTER_ACTION, livePresenterAction);

        actionsMap.put(CUT_ACTION, cutAction);
        actionsMap.put(COPY_ACTION, copyAction);
        actionsMap.put(PASTE_ACTION, pasteAction);
        actionsMap.put(REMOVE_FROM_CLASS_RECORD_ACTION, removeFromQueueAction);
        actionsMap.put(SEATING_CHART_ACTION, seatingChartAction);
        actionsMap.put(STUDENT_LIST_ACTION, studentListAction);

        actionsMap.put(COLLECT_FROM_CLASS_ACTION,collectFilesAction);
        actionsMap.put(DELETE_FROM_CLASS_ACTION,deleteFilesAction);
        actionsMap.put(DELETE_ALL_ACTION,deleteAllFilesAction);

        actionsMap.put(MANAGE_CLASSES_ACTION, manageClassesAction);
        actionsMap.put(ADD_CLASSES_ACTION, addClassesAction);
        actionsMap.put(UPDATE_CLASS_ACTION, updateClassAction);
        actionsMap.put(IMPORT_CLASS_ACTION, importClassAction);
        actionsMap.put(REMOVE_CLASS_ACTION, removeClassAction);
        actionsMap.put(HIDE_CLASS_ACTION, hideClassAction);
        actionsMap.put(RESTORE_CLASS_ACTION, restoreClassAction);

        actionsMap.put(ADD_STUDENT_ACTION, addStudentAction);
        actionsMap.put(EDIT_STUDENT_ACTION, editStudentAction);
        actionsMap.put(REMOVE_STUDENT_ACTION, removeStudentAction);

        actionsMap.put(MOVE_STUDENT_TO_ACTION, moveStudentToAction);
        actionsMap.put(COPY_STUDENT_TO_ACTION, copyStudentToAction);

        actionsMap.put(CAPTURE_SELECT_HANDHELD_ACTION, captureSelectedHHAction);
        actionsMap.put(ITEM_PROPERTIES_ACTION, propertiesAction);

        actionsMap.put(NEXT_RECORDS_ACTION, nexRecordAction);
        actionsMap.put(ALL_RECORDS_ACTION, allRecordAction);

        // Each parent-app key is resolved through the parent application's action manager and
        // stored under the same key here.
        for (String actionName : actionsFromParentApp)
        {
            actionsMap.put(actionName, mApp.getParentApp().getActionManager().getAction(actionName));
        }
        // Same edition check as the constructor, which guarantees navigatorActionMgr is non-null
        // inside this block.
        if (ProductConfig.isClassroomEdition())
        {
            for (String actionName : actionsFromNavApp)
            {
                actionsMap.put(actionName, navigatorActionMgr.getAction(actionName));
            }
        }

        // Help actions are always taken from the parent application's manager, whatever the
        // edition.
        for (String actionName : AppActionManager.HelpActions)
        {
            actionsMap.put(actionName, mApp.getParentApp().getActionManager().getAction(actionName));
        }


    }

    /**
     * Has no body; the listener registration in the constructor currently leads to no action on a
     * perspective change.
     */
    public void perspectiveChanged(String previousPerspectiveName, String newPerspectiveName) {
    }

    public IApplication getApplication() {
        return mApp;
    }

    /**
     * Records that a refresh is needed and leaves the work to the timer. Example: a first call at
     * 0 ms starts the timer, and calls at 100 ms and 180 ms only set the flag. The tick at 250 ms
     * refreshes once; later ticks every 250 ms find the flag false and return.
     */
    public void updateEnabledState() {
        Date now = new Date();
        // True on the first call, or when the system clock has been set back so that now is
        // earlier than the last recorded time; any other call reuses the running timer.
        if (previousNow == null || now.before(previousNow)) {
            // Stop tracking events
            if (enableUpdaterTimer != null) {
                enableUpdaterTimer.stop();
                enableUpdaterTimer = null;
            }

            // A javax.swing.Timer repeats by default and calls enableUpdater on the Swing event
            // thread, so the action updates run on the UI thread.
            enableUpdaterTimer = new javax.swing.Timer(WAIT_TO_GROUP_UPDATES, enableUpdater);
            enableUpdaterTimer.start();
        }
        previousNow = now;

        // Set after the timer check, so the next tick of the current or new timer performs the
        // refresh.
        needsEnableUpdate = true;
    }

    /**
     * Selection changes from the application selection manager are always tracked. Activity
     * selection is tracked only when the app is not a ClassLink app, and class session events are
     * tracked through ClassSession's static listener list.
     */
    private void registerListeners() {
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(new AMSelectionListener());
        if (!NavCompLocator.isClassLinkApp()) {
            SelectionManager.getActivitySelectionManager().addSelectionListener(new AMSelectionListener());
        }
        ClassSession.addListener(new AMClassSessionListener());
    }

    /**
     * Initialized as an instance field, so it exists before the constructor body runs and before
     * any event can reach updateEnabledState.
     */
    private ActionListener enableUpdater = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            // no need to update
            if (!needsEnableUpdate)
                return;

            // group calling of update so that we don't call update numerous times in rapid succession
            // when the selection changes numerous times rapidly as a result of user selection
            needsEnableUpdate = false;
            // Walks every value in the map, including shared actions from other managers. Only
            // ClassBaseAbstractAction and NavigatorBaseAbstractAction instances are refreshed;
            // other types and null values fail both instanceof tests and are skipped.
            for (Object value : actionsMap.values()) {
                if (value instanceof ClassBaseAbstractAction) {
                    ((ClassBaseAbstractAction)value).updateEnableState();
                } else if (value instanceof NavigatorBaseAbstractAction) {
                    ((NavigatorBaseAbstractAction)value).updateEnableState();
                }
            }
        }
    };


    /**
     * Turns every selection change into a grouped enabled-state refresh.
     */
    private class AMSelectionListener implements SelectionListener {
        public void selectionChanged(SelectionEvent event) {
            updateEnabledState();
        }
    }

    /**
     * Refreshes on class open, close and closed; adding or removing a user session does not affect
     * the actions' enabled state here.
     */
    private class AMClassSessionListener implements ClassSession.Listener {
        public void open(ClassPeriod classPeriod) {
            updateEnabledState();
        }

        public void close() {
            updateEnabledState();
        }

        public void closed() {
            updateEnabledState();
        }

        /**
         * Left empty, so joining or leaving users do not trigger a refresh.
         */
        public void addUserSession(UserSession object) {
        }

        public void removeUserSession(UserSession object) {
        }
    }
}
