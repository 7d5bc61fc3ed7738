package com.ti.et.app.nav;

import com.ti.et.app.nav.actions.ChangeDatabaseLocationAction;
import com.ti.et.app.nav.actions.ResetStudentPasswordsAction;
import com.ti.et.app.nav.actions.SelectClassAction;
import com.ti.et.phoenix.app.controller.ActionManagerAdapter;

import java.awt.event.ActionEvent;

/**
 * The "nav" delegate's actions, which the workspaces take by name: the Class menu's class
 * actions, the polls, the handheld tools and the database location. An action whose job no part
 * of the program does yet is registered as a {@link PendingAction}, which stays disabled; the
 * issue that brings its job writes the action's own class and registers it in
 * {@link #addActionsToVector()} in place of the pending one.
 */
public class NavigatorActionManager extends ActionManagerAdapter {

    /** Lets the teacher pick the class the workspaces show. */
    public static final String SELECT_CLASS_ACTION = "action.navigatorws.classroom.selectClass";
    /** Clears the passwords of the students selected, or of the class selected. */
    public static final String RESET_STUDENT_PASSWORDS_ACTION = "action.navigatorws.classroom.resetStudentPasswords";
    /** Moves the data store to another folder. */
    public static final String CHANGE_DATABASE_LOCATION_ACTION = "action.changeDatabaseLocation";

    /** The actions whose jobs no part of the program does yet. */
    private static final String[] PENDING = {
        "action.navigatorws.classroom.beginEndClass",
        "action.navigatorws.classroom.pauseResumeClass",
        "action.navigatorws.file.quickPoll",
        "action.navigatorws.file.startStopPoll",
        "action.navigatorws.file.launchTT",
        "action.navigatorws.file.networkMgr",
        "action.navigatorws.tools.allowDocumentAccess",
        "action.navigatorws.tools.allowResubmit",
        "action.navigatorws.tools.sendToClass",
        "action.navigatorws.tools.installDictionary",
        "action.navigatorws.tools.captureClassWindow",
        "action.navigatorws.window.screenCapture",
        "action.review.file.sendQPToMissin",
    };

    private final NavigatorApplication mApp;

    public NavigatorActionManager(NavigatorApplication app) {
        this.mApp = app;
        initActions();
        addActionsToVector();
    }

    @Override
    public void addActionsToVector() {
        actionsMap.put(SELECT_CLASS_ACTION, new SelectClassAction(mApp, SELECT_CLASS_ACTION));
        actionsMap.put(RESET_STUDENT_PASSWORDS_ACTION,
                new ResetStudentPasswordsAction(mApp, RESET_STUDENT_PASSWORDS_ACTION));
        actionsMap.put(CHANGE_DATABASE_LOCATION_ACTION,
                new ChangeDatabaseLocationAction(mApp, CHANGE_DATABASE_LOCATION_ACTION));
        for (String name : PENDING) {
            actionsMap.put(name, new PendingAction(name));
        }
    }

    /** An action whose job nothing in the program does yet: it stays disabled. */
    private class PendingAction extends NavigatorBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        PendingAction(String name) {
            super(mApp.getResourceManager(), name);
            setEnabled(false);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(false);
        }

        @Override
        public void updateEnableState() {
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
        }
    }
}
