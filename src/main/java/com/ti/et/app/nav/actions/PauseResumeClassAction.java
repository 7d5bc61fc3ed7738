package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Pause Class / Resume Class: pauses the class running, so that its transfers wait, or resumes it,
 * so that the transfers that waited are carried out. Its text says which it does now. Enabled
 * while a class runs.
 */
public class PauseResumeClassAction extends NavigatorBaseAbstractAction implements ClassSession.Listener {

    private static final long serialVersionUID = 1L;

    private final NavigatorApplication mApp;
    private final String key;

    public PauseResumeClassAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        ClassSession.addListener(this);
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        ClassSession session = ClassSession.getCurrent();
        // With no class running, the class counts as not paused, so the text is key + ".text" and
        // the action is disabled.
        boolean paused = session != null && session.isPaused();
        putValue(Action.NAME, mApp.getResourceManager().lookupMessage(key + (paused ? ".resume.text" : ".text")));
        setEnabled(session != null);
    }

    public void actionPerformed(ActionEvent e) {
        ClassSession session = ClassSession.getCurrent();
        if (session == null) {
            return;
        }
        if (session.isPaused()) {
            session.resume();
        } else {
            session.pause();
        }
        // The listener is called on open and closed only, not on a pause or a resume, so the text
        // is refreshed here after the switch.
        updateEnableState();
    }

    public void open(ClassPeriod classPeriod) {
        updateEnableState();
    }

    /**
     * Nothing to do before the close; closed() refreshes the state.
     */
    public void close() {
    }

    public void closed() {
        updateEnableState();
    }

    public void addUserSession(UserSession session) {
    }

    public void removeUserSession(UserSession session) {
    }
}
