package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

/**
 * Collects the selected collect records' documents again from the students of the class who
 * have not sent them yet, into the same records; students not logged in send them when they
 * log in. Enabled while a class runs and such a record of it is selected.
 */
public class CollectMissingAction extends AbstractMissingAction {

    private static final long serialVersionUID = 1L;

    public CollectMissingAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Beeps instead of acting when disabled or with no class running; collectMissing calls
        // ClassSession.getCurrent() for each student, so it must not be null here.
        if (!isEnabled() || ClassSession.getCurrent() == null) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        for (ClassQueueHistoryElement element : getSelectedItems()) {
            collectMissing(element);
        }
        // Called once after every selected record is queued, not once per record.
        force();
        // Records made active above fail isValidElement, so this can turn the action off.
        updateEnableState();
        syncActions();
    }

    /** Collects the record's document from each student of its class who is not done. */
    public void collectMissing(ClassQueueHistoryElement element) {
        if (!isValidElement(element)) {
            return;
        }
        // Recipients are updated before the state changes, while the record still passes
        // isValidElement.
        updateRecipientList4Event(element);
        // Once active, the record fails isValidElement, so it is not collected twice.
        element.setState(ClassQueueHistoryElement.STATE_ACTIVE);
        getHistoryModel().refreshStatus(element);
        for (Person student : element.getCurrentParticipants()) {
            String userName = student.getUserInfo().getUserName();
            // Students already done are skipped; everyone else is reset to UNKNOWN and queued
            // again.
            if (element.getUserStatus(userName) != ClassQueueHistoryElement.USER_DONE) {
                element.setParticipantState(student, ParticipantStatus.UNKNOWN);
                ClassSession.getCurrent().getQueueManager().addCollectMissingActionToQueue(element, student, false);
                addUser2Force(userName);
            }
        }
    }

    /**
     * @return whether the record is a collect not being carried out that a student of its class
     *         has not sent yet
     */
    @Override
    public boolean isValidElement(ClassQueueHistoryElement element) {
        // The record must be a collect, not active already, with a student left: either one
        // targeted who is not done or one in the class who was not targeted.
        return element != null && element.getAction() == ClassRecordEventType.COLLECT_FILE.getAction()
                && element.getState() != ClassQueueHistoryElement.STATE_ACTIVE
                && (hasAtLeastOneTargetedStudentNotComplete(element) || isAtLeastOneStudentInClassNotTargeted(element));
    }
}
