package com.ti.et.phoenix.app.controller.managehh;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.Collections;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Base of the Manage Handhelds actions, which work on the handhelds of the students logged in to
 * the running class: enabled while a class runs with students logged in.
 */
abstract class HandheldsAction extends MasterBaseAbstractAction implements ClassSession.Listener {

    private static final long serialVersionUID = 1L;

    protected final Application mApp;
    protected final IResourceManagement rm;
    protected final String key;

    HandheldsAction(Application app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.rm = app.getResourceManager();
        this.key = key;
        // Listening to the class session lets the enabled state follow a class opening and closing
        // and students logging in and out.
        ClassSession.addListener(this);
        // The state is set now because a class may already be running when the action is made.
        updateEnableState();
    }

    /** @return the sessions of the students logged in to the running class, none when no class runs */
    protected static List<UserSession> loggedIn() {
        ClassSession session = ClassSession.getCurrent();
        // When no class runs, the list is empty and never null.
        return session == null ? Collections.<UserSession>emptyList() : session.getUserSessions();
    }

    /** Enables the action while a class runs with students logged in. */
    protected void updateEnableState() {
        setEnabled(!loggedIn().isEmpty());
    }

    /** @return whether the teacher confirms the question of the key, given the number of handhelds */
    protected boolean confirm(String questionKey, int handhelds) {
        ClassSession session = ClassSession.getCurrent();
        // The question is given the number of handhelds as {0} and the class's name as {1}, which
        // is empty when no class runs.
        String message = rm.getFormattedString(questionKey, new Object[] {Integer.toString(handhelds),
                session == null ? "" : session.getPeriod().getNameString()});
        // Only Yes confirms; No and closing the dialog count as a refusal.
        return JOptionPane.showConfirmDialog(mApp.getMainFrame(), message, rm.lookupMessage(key + ".title"),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** Tells the teacher which handhelds the job failed on. */
    protected void showFailed(List<String> names) {
        // No message shows when nothing failed.
        if (!names.isEmpty()) {
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    rm.getFormattedString(key + ".failed.text", new Object[] {String.join(", ", names)}),
                    rm.lookupMessage(key + ".title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void open(ClassPeriod classPeriod) {
        updateEnableState();
    }

    /**
     * The enabled state is updated once the class has closed, in closed().
     */
    public void close() {
    }

    public void closed() {
        updateEnableState();
    }

    public void addUserSession(UserSession session) {
        updateEnableState();
    }

    public void removeUserSession(UserSession session) {
        updateEnableState();
    }
}
