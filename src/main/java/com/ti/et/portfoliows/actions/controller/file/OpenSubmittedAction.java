package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.phoenix.app.IApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the documents that the selected students submitted for the selected assignment in the
 * documents workspace, one each, as read-only copies named after the student, as the class
 * record's data viewer opens them. It is enabled while a selected student has a submission.
 */
public class OpenSubmittedAction extends OpenDocumentAction {

    private static final long serialVersionUID = 1L;

    public OpenSubmittedAction(IApplication app, String key) {
        super(app, key);
    }

    /** @return the selected students who submitted a document for the assignment */
    private List<Person> getSubmitters(ClassQueueHistoryElement assignment) {
        List<Person> submitters = new ArrayList<Person>();
        if (assignment != null) {
            for (Person student : getSelectedStudents()) {
                // A student counts as a submitter only when a file name is recorded for them in
                // the assignment.
                if (assignment.getParticipantFileName(student) != null) {
                    submitters.add(student);
                }
            }
        }
        return submitters;
    }

    @Override
    public void updateEnableState() {
        setEnabled(!getSubmitters(getSelectedAssignment()).isEmpty());
    }

    @Override
    protected List<File> getDocuments(ClassQueueHistoryElement assignment) throws IOException {
        List<File> documents = new ArrayList<File>();
        for (Person student : getSubmitters(assignment)) {
            String name = assignment.getParticipantFileName(student);
            // The copy is named after the student's first and last name and the submission's base
            // name. The extension is passed without its dot. Each copy gets its own temporary
            // folder, so equal names don't collide.
            File copy = FileUtils.generateFilename(student.getFirstName(), student.getLastName(),
                    FileUtils.filePathWithoutExtension(name), FileUtils.getExtension(name).replace(".", ""),
                    FileUtils.generateUniqueTmpFolder().getPath());
            // A submission that can't be retrieved is skipped without a message, and the others
            // still open. If every retrieval fails, nothing opens.
            if (assignment.retrieveParticipantFile(student, copy.getPath()) != null) {
                copy.setReadOnly();
                documents.add(copy);
            }
        }
        return documents;
    }
}
