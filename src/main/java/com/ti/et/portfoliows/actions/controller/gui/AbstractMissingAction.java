package com.ti.et.portfoliows.actions.controller.gui;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.edit.SelectedAssignmentAction;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the Portfolio actions that carry the selected assignment's transfer to the students of
 * its class it has not reached yet: who of the class it missed, and the students whose transfers
 * are forced, so that those not logged in get them when they log in. Enabled while the
 * assignment's class runs and a student still misses it.
 */
public abstract class AbstractMissingAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    /** The users whose transfers the action forces. */
    private final Set<String> usersToForce = new LinkedHashSet<String>();

    protected AbstractMissingAction(IApplication app, String key) {
        super(app, key);
        setEnabled(false);
    }

    /** @return whether the action can carry the assignment to students who missed it */
    public abstract boolean isValidElement(ClassQueueHistoryElement element);

    @Override
    public void updateEnableState() {
        ClassSession session = ClassSession.getCurrent();
        boolean enabled = false;
        if (session != null) {
            // Enabled when any selected assignment belongs to the running class and the subclass
            // accepts it. With no class running or nothing selected, the action stays disabled.
            for (ClassQueueHistoryElement element : getSelectedItems()) {
                enabled |= element.getClassEvent().getClassPeriodID() == session.getPeriod().getClassPeriodID()
                        && isValidElement(element);
            }
        }
        setEnabled(enabled);
    }

    /** @return the class record */
    protected ClassQueueHistoryModel getHistoryModel() {
        return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
    }

    /** @return the assignment selected, or none */
    protected ClassQueueHistoryElement[] getSelectedItems() {
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        // Returns an empty array rather than null, so callers' loops simply run no times.
        return assignment == null ? new ClassQueueHistoryElement[0] : new ClassQueueHistoryElement[] {assignment};
    }

    /** @return whether a student the assignment targets has not completed it */
    protected boolean hasAtLeastOneTargetedStudentNotComplete(ClassQueueHistoryElement element) {
        return element.hasTargetedStudentNotDone();
    }

    /** @return whether a student of the assignment's class is not among those it targets */
    protected boolean isAtLeastOneStudentInClassNotTargeted(ClassQueueHistoryElement element) {
        return element.hasStudentOfClassNotTargeted();
    }

    /** Makes every student of the assignment's class one it targets. */
    protected void updateRecipientList4Event(ClassQueueHistoryElement element) {
        element.targetStudentsOfClass();
    }

    /** Adds the user to those whose transfers are forced. */
    protected void addUser2Force(String userName) {
        usersToForce.add(userName);
    }

    /**
     * Forces the transfers waiting for the users gathered, so a student not logged in gets them
     * on logging in.
     */
    protected void force() {
        ClassSession session = ClassSession.getCurrent();
        // The queue is not called when no user was gathered.
        if (session != null && !usersToForce.isEmpty()) {
            session.getQueueManager().force(usersToForce);
        }
        // The set is emptied even when no class runs, so users gathered in one run are not forced
        // in the next.
        usersToForce.clear();
    }

    /**
     * Brings the action's state up to date with the assignment's record, which the transfer
     * changed; the workspace's other actions don't follow the record's state.
     */
    protected void syncActions() {
        // Only this action's state is updated.
        updateEnableState();
    }
}
