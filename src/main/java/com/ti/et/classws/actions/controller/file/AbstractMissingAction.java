package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryModel;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base of the actions that carry a class record's transfer to the students of its class it has
 * not reached yet: the records selected, who of the class they missed, and the students whose
 * transfers are forced, so that those not logged in get them when they log in. Enabled while a
 * class runs and a record of it that a student still misses is selected.
 */
public abstract class AbstractMissingAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    /** The users whose transfers the action forces. */
    private final Set<String> usersToForce = new LinkedHashSet<String>();

    protected AbstractMissingAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    /** @return whether the action can carry the record to students who missed it */
    public abstract boolean isValidElement(ClassQueueHistoryElement element);

    @Override
    public void updateEnableState() {
        ClassSession session = ClassSession.getCurrent();
        boolean enabled = false;
        if (session != null) {
            for (ClassQueueHistoryElement element : getSelectedItems()) {
                // One selected record of the running class that the action accepts is enough.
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

    /** @return the records selected in the class record */
    protected ClassQueueHistoryElement[] getSelectedItems() {
        // Returns a copy, so the caller can't change the model's selection through the array.
        return getHistoryModel().getMultipleSelectedHistoryElement().toArray(new ClassQueueHistoryElement[0]);
    }

    /** @return whether a student the record targets has not completed it */
    protected boolean hasAtLeastOneTargetedStudentNotComplete(ClassQueueHistoryElement element) {
        return element.hasTargetedStudentNotDone();
    }

    /** @return whether a student of the record's class is not among those it targets */
    protected boolean isAtLeastOneStudentInClassNotTargeted(ClassQueueHistoryElement element) {
        return element.hasStudentOfClassNotTargeted();
    }

    /** Makes every student of the record's class one the record targets. */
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
        // Forcing needs a running class and at least one user.
        if (session != null && !usersToForce.isEmpty()) {
            session.getQueueManager().force(usersToForce);
        }
        // The set is cleared in every case, so users gathered for one run don't carry over into
        // the next.
        usersToForce.clear();
    }

    /** Brings the states of the Class workspace's actions up to date, as the records changed. */
    protected void syncActions() {
        IApplication classApp = Application.getINSTANCE() == null ? null
                : Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom");
        // Another kind of action manager is left alone.
        if (classApp != null && classApp.getActionManager() instanceof ClassActionManager) {
            ((ClassActionManager) classApp.getActionManager()).updateEnabledState();
        }
    }
}
