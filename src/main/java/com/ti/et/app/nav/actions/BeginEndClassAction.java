/*
 * Begins a class session for the selected class period, or ends the session already running, and
 * keeps the Action name and enabled state in step with which of the two it would do. The
 * constructor registers this action as a ClassSession listener and as a selection listener, so
 * open, closed and selectionChanged each call updateEnableState. actionPerformed checks for a
 * running session first, so a running class is ended before any selection is looked at. Beginning
 * needs a selected period and an available network, and a failed begin is logged and reported in
 * an error dialog.
 */
package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.classws.utils.ClassUtilities;
import com.ti.et.classws.utils.IClassUtilities;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Begin Class / End Class: begins a class session of the class selected, so that the students of
 * the class log in from their handhelds, or ends the class running. Its text says which it does
 * now. Enabled while a class runs or a class is selected.
 */
public class BeginEndClassAction extends NavigatorBaseAbstractAction implements ClassSession.Listener,
        SelectionListener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(BeginEndClassAction.class.getName());

    private final NavigatorApplication mApp;
    private final String key;

    public BeginEndClassAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        // Both listeners are registered before the first updateEnableState call, so the starting
        // text and enabled state match the current session and selection.
        ClassSession.addListener(this);
        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(this);
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        boolean running = ClassSession.getCurrent() != null;
        // For a key k, the name comes from k + ".end.text" while a session runs and from k +
        // ".text" otherwise.
        putValue(Action.NAME, mApp.getResourceManager().lookupMessage(key + (running ? ".end.text" : ".text")));
        // The action is enabled when ending is possible (a session runs) or when beginning is
        // possible (a period is selected).
        setEnabled(running || NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod() != null);
    }

    public void actionPerformed(ActionEvent e) {
        ClassSession running = ClassSession.getCurrent();
        if (running != null) {
            running.end();
            return;
        }
        ClassPeriod period = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        if (period == null) {
            return;
        }
        IClassUtilities utilities = ClassUtilities.getInstance();
        if (!utilities.isNetworkAvailable()) {
            // The no-network text comes from the "classroom" delegate's resource manager, using
            // the key that ClassUtilities supplies, while the dialog title still comes from this
            // action's key.
            IResourceManagement classroom = mApp.getParentApp().getAppDelegateManager().getDelegate("classroom")
                    .getResourceManager();
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    classroom.lookupMessage(utilities.getNoNetworkAvailableResorceKey()),
                    mApp.getResourceManager().lookupMessage(key + ".error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The period's name is the only argument formatted into the error text if begin throws
            // NavDatastoreException.
            ClassSession.begin(period);
        } catch (NavDatastoreException ex) {
            LOG.log(Level.SEVERE, "can't begin " + period, ex);
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().getFormattedString(key + ".error.text",
                            new Object[] {period.getNameString()}),
                    mApp.getResourceManager().lookupMessage(key + ".error.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void selectionChanged(SelectionEvent event) {
        updateEnableState();
    }

    public void open(ClassPeriod classPeriod) {
        updateEnableState();
    }

    /**
     * close does nothing; only closed, after the session has ended, refreshes the state so that
     * the text switches back to the begin wording.
     */
    public void close() {
    }

    public void closed() {
        updateEnableState();
    }

    /**
     * A user session joining or leaving does not change whether a session runs, so neither needs a
     * refresh.
     */
    public void addUserSession(UserSession session) {
    }

    public void removeUserSession(UserSession session) {
    }
}
