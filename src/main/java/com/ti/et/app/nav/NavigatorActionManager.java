package com.ti.et.app.nav;

import com.ti.et.app.nav.actions.BeginEndClassAction;
import com.ti.et.app.nav.actions.CaptureClassWindowAction;
import com.ti.et.app.nav.actions.ChangeDatabaseLocationAction;
import com.ti.et.app.nav.actions.OpenToolStandInAction;
import com.ti.et.app.nav.actions.PauseResumeClassAction;
import com.ti.et.app.nav.actions.QuickPollAction;
import com.ti.et.app.nav.actions.QuickPollOptionAction;
import com.ti.et.app.nav.actions.ResetStudentPasswordsAction;
import com.ti.et.app.nav.actions.SelectClassAction;
import com.ti.et.app.nav.actions.ScreenCaptureAction;
import com.ti.et.app.nav.actions.SendQPToMissingAction;
import com.ti.et.app.nav.actions.SendToClassAction;
import com.ti.et.app.nav.actions.StartStopPollAction;
import com.ti.et.phoenix.app.controller.ActionManagerAdapter;

import java.awt.event.ActionEvent;

/**
 * The "nav" delegate's actions, which the workspaces take by name: the Class menu's class
 * actions, the polls, the handheld tools and the database location. An action whose job no part
 * of the program does is registered as a {@link PendingAction}, which stays disabled.
 */
public class NavigatorActionManager extends ActionManagerAdapter {

    /** Lets the teacher pick the class the workspaces show. */
    public static final String SELECT_CLASS_ACTION = "action.navigatorws.classroom.selectClass";
    /** Clears the passwords of the students selected, or of the class selected. */
    public static final String RESET_STUDENT_PASSWORDS_ACTION = "action.navigatorws.classroom.resetStudentPasswords";
    /** Moves the data store to another folder. */
    public static final String CHANGE_DATABASE_LOCATION_ACTION = "action.changeDatabaseLocation";
    /** Captures the screens of the handhelds of the running class. */
    public static final String CAPTURE_CLASS_ACTION = "action.navigatorws.window.screenCapture";
    /** Shows the window of the class's screen captures. */
    public static final String CAPTURE_CLASS_WINDOW_ACTION = "action.navigatorws.tools.captureClassWindow";
    /** Opens the Transfer Tool, a program of its own. */
    public static final String TRANSFER_TOOL_ACTION = "action.navigatorws.file.launchTT";
    /** Opens the Network Manager, a program of its own. */
    public static final String NETWORK_MANAGER_ACTION = "action.navigatorws.file.networkMgr";

    /** Sends the page shown of the open document as a poll to the class. */
    public static final String QUICK_POLL_ACTION = "action.navigatorws.file.quickPoll";
    /** Stops the running poll, or starts the stopped one again. */
    public static final String START_STOP_POLL_ACTION = "action.navigatorws.file.startStopPoll";
    /** Sends the poll again to the students who have not answered it. */
    public static final String SEND_QP_TO_MISSING_ACTION = "action.review.file.sendQPToMissin";
    /** Lets the students change and send their answer again. */
    public static final String ALLOW_RESUBMIT_ACTION = "action.navigatorws.tools.allowResubmit";
    /** Lets the students open their documents while a poll runs. */
    public static final String ALLOW_DOCUMENT_ACCESS_ACTION = "action.navigatorws.tools.allowDocumentAccess";

    /** Begins a class session of the class selected, or ends the class running. */
    public static final String BEGIN_END_CLASS_ACTION = "action.navigatorws.classroom.beginEndClass";
    /** Pauses the class running, or resumes it. */
    public static final String PAUSE_RESUME_CLASS_ACTION = "action.navigatorws.classroom.pauseResumeClass";
    /** Sends files to the handhelds of the class running. */
    public static final String SEND_TO_CLASS_ACTION = "action.navigatorws.tools.sendToClass";

    /** The actions whose jobs no part of the program does yet. */
    private static final String[] PENDING = {
        "action.navigatorws.tools.installDictionary",
    };

    private final NavigatorApplication mApp;

    public NavigatorActionManager(NavigatorApplication app) {
        // Set before the actions are made: each is given mApp, and PendingAction reads its
        // resource manager while being built.
        this.mApp = app;
        initActions();
        addActionsToVector();
    }

    @Override
    public void addActionsToVector() {
        // Each action is registered under the same name it is built with, so the workspaces find
        // it by the constant.
        actionsMap.put(SELECT_CLASS_ACTION, new SelectClassAction(mApp, SELECT_CLASS_ACTION));
        actionsMap.put(RESET_STUDENT_PASSWORDS_ACTION,
                new ResetStudentPasswordsAction(mApp, RESET_STUDENT_PASSWORDS_ACTION));
        actionsMap.put(CHANGE_DATABASE_LOCATION_ACTION,
                new ChangeDatabaseLocationAction(mApp, CHANGE_DATABASE_LOCATION_ACTION));
        actionsMap.put(CAPTURE_CLASS_ACTION, new ScreenCaptureAction(mApp, CAPTURE_CLASS_ACTION));
        actionsMap.put(CAPTURE_CLASS_WINDOW_ACTION, new CaptureClassWindowAction(mApp, CAPTURE_CLASS_WINDOW_ACTION));
        // Both tool actions share one class; only the name tells them apart.
        actionsMap.put(TRANSFER_TOOL_ACTION, new OpenToolStandInAction(mApp, TRANSFER_TOOL_ACTION));
        actionsMap.put(NETWORK_MANAGER_ACTION, new OpenToolStandInAction(mApp, NETWORK_MANAGER_ACTION));
        actionsMap.put(QUICK_POLL_ACTION, new QuickPollAction(mApp, QUICK_POLL_ACTION));
        actionsMap.put(START_STOP_POLL_ACTION, new StartStopPollAction(mApp, START_STOP_POLL_ACTION));
        actionsMap.put(SEND_QP_TO_MISSING_ACTION, new SendQPToMissingAction(mApp, SEND_QP_TO_MISSING_ACTION));
        // The two poll options share one class and differ only by name and the flag.
        actionsMap.put(ALLOW_RESUBMIT_ACTION, new QuickPollOptionAction(mApp, ALLOW_RESUBMIT_ACTION, true));
        actionsMap.put(ALLOW_DOCUMENT_ACCESS_ACTION,
                new QuickPollOptionAction(mApp, ALLOW_DOCUMENT_ACCESS_ACTION, false));
        actionsMap.put(BEGIN_END_CLASS_ACTION, new BeginEndClassAction(mApp, BEGIN_END_CLASS_ACTION));
        actionsMap.put(PAUSE_RESUME_CLASS_ACTION, new PauseResumeClassAction(mApp, PAUSE_RESUME_CLASS_ACTION));
        actionsMap.put(SEND_TO_CLASS_ACTION, new SendToClassAction(mApp, SEND_TO_CLASS_ACTION));
        // Pending names are put last, so a name also registered above would be replaced by a
        // disabled action.
        for (String name : PENDING) {
            actionsMap.put(name, new PendingAction(name));
        }
    }

    /** An action whose job nothing in the program does yet: it stays disabled. */
    private class PendingAction extends NavigatorBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        PendingAction(String name) {
            super(mApp.getResourceManager(), name);
            // setEnabled is overridden below, so nothing can turn this action on again: not
            // updateEnableState, the base class or a caller passing true.
            setEnabled(false);
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Any request, even true, ends disabled.
            super.setEnabled(false);
        }

        @Override
        public void updateEnableState() {
            setEnabled(false);
        }

        /**
         * Does nothing, even when called directly.
         */
        public void actionPerformed(ActionEvent e) {
        }
    }
}
