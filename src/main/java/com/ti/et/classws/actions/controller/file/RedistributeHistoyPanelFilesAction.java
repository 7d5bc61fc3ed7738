package com.ti.et.classws.actions.controller.file;

import com.ti.eps.nav.host.ErrorUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the document of each record selected in the class record (a send, a redistribute or a
 * collect) to every student of the running class again, into the record's folder on the
 * handhelds; each becomes a redistribute record. Enabled while a class runs and a record of it
 * with a document is selected.
 */
public class RedistributeHistoyPanelFilesAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public RedistributeHistoyPanelFilesAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Recomputes the enabled state first, so the check below sees the current session and
        // selection rather than an old flag.
        updateEnableState();
        ClassSession session = ClassSession.getCurrent();
        if (!isEnabled() || session == null) {
            return;
        }
        // The copy turns the period's List<Student> into the List<Person> that the queue call
        // takes.
        List<Person> students = new ArrayList<Person>(session.getPeriod().getStudents());
        // The force setting is read once and applied to every record.
        boolean forced = NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost();
        for (ClassQueueHistoryElement element : selectedRecords(session)) {
            // A failure on one record is shown, and the remaining records are still queued.
            try {
                session.getQueueManager().addRedistributeActionToQueue(element, students, forced);
            } catch (QueueException ex) {
                ErrorUtils.showError("redistribute.error", element.getDisplayName(), ex);
            }
        }
    }

    @Override
    public void updateEnableState() {
        ClassSession session = ClassSession.getCurrent();
        // Uses the same filter as actionPerformed, so the action is on exactly when it would queue
        // something.
        setEnabled(session != null && !selectedRecords(session).isEmpty());
    }

    /** @return the records selected that belong to the running class and hold a document to send */
    private static List<ClassQueueHistoryElement> selectedRecords(ClassSession session) {
        List<ClassQueueHistoryElement> records = new ArrayList<ClassQueueHistoryElement>();
        for (ClassQueueHistoryElement element : NavCompLocator.getInstance().getHostModelManager()
                .getClassQueueHistoryModel().getMultipleSelectedHistoryElement()) {
            int action = element.getAction();
            // Keeps only records of the running period whose type is send, redistribute or collect
            // and whose primary file still exists. Records of other classes in the selection are
            // dropped.
            if (element.getClassEvent().getClassPeriodID() == session.getPeriod().getClassPeriodID()
                    && (action == ClassRecordEventType.SEND_FILE.getAction()
                    || action == ClassRecordEventType.REDISTRIBUTE_FILE.getAction()
                    || action == ClassRecordEventType.COLLECT_FILE.getAction())
                    && element.doesPrimaryFileExist()) {
                records.add(element);
            }
        }
        return records;
    }
}
