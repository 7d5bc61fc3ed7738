/*
 * Keeps the redistribute action's enabled state in step with the class session and queues a
 * redistribute for the selected assignment. A class session listener re-checks the state when a
 * class opens or has closed, always on the Swing event thread. Both the enabled state and the
 * action go through getRedistributableAssignment, which requires a current session, a selected
 * assignment from that session's class period, and a primary file. The action sends to all
 * students of the running period; a QueueException is logged and reported in a dialog.
 */
package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.edit.SelectedAssignmentAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Sends the selected assignment's document to every student of its class again (File >
 * Redistribute to Class, and the assignment's Redistribute Assignment), into the assignment's
 * folder on the handhelds; it becomes a redistribute record of the class record. Enabled while
 * the class of the assignment runs and the assignment has a document.
 */
public class RedistributeHistoyPanelFilesAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    public RedistributeHistoyPanelFilesAction(IApplication app, String key) {
        super(app, key);
        setEnabled(false);
        // Only open and closed change whether a class runs, so only they trigger a re-check; close
        // and the user session changes are ignored.
        ClassSession.addListener(new ClassSession.Listener() {
            public void open(ClassPeriod classPeriod) {
                updateLater();
            }

            public void close() {
            }

            public void closed() {
                updateLater();
            }

            public void addUserSession(UserSession session) {
            }

            public void removeUserSession(UserSession session) {
            }
        });
    }

    private void updateLater() {
        // Session events are handled later on the event thread, where setEnabled and the selection
        // lookups run.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateEnableState();
            }
        });
    }

    /** @return the selected assignment, when its class runs and it has a document; else null */
    private ClassQueueHistoryElement getRedistributableAssignment() {
        ClassSession session = ClassSession.getCurrent();
        // A null session yields a null assignment, so the next line reaches session.getPeriod()
        // only when the session exists.
        ClassQueueHistoryElement assignment = session == null ? null : getSelectedAssignment();
        // The assignment must belong to the running class period, matched by period ID.
        return assignment != null
                && assignment.getClassEvent().getClassPeriodID() == session.getPeriod().getClassPeriodID()
                && assignment.doesPrimaryFileExist() ? assignment : null;
    }

    @Override
    public void updateEnableState() {
        setEnabled(getRedistributableAssignment() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Checked again when the action runs, since the session or selection may have changed
        // since the state was last updated.
        ClassQueueHistoryElement assignment = getRedistributableAssignment();
        if (assignment == null) {
            return;
        }
        ClassSession session = ClassSession.getCurrent();
        // Copied into a new list, so the queue gets a list of its own rather than the period's.
        List<Person> students = new ArrayList<Person>(session.getPeriod().getStudents());
        try {
            // Whether the transfer is forced comes from the default force from host setting.
            session.getQueueManager().addRedistributeActionToQueue(assignment, students,
                    NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost());
        } catch (QueueException ex) {
            LOG.log(Level.SEVERE, "can't redistribute " + assignment, ex);
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().getFormattedString("action.portfolio.redistribute.error.text",
                            new Object[] {assignment.getPortfolioName()}),
                    mApp.getResourceManager().lookupMessage("action.portfolio.redistribute.error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}
