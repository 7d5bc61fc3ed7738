package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.phoenix.app.IApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Opens the selected assignment's master document, the one it was sent or scored with (Add Master
 * replaces it), in the documents workspace. The copy opened is read-only, so that edits in it are
 * not taken for the master. It is disabled when the assignment has no master.
 */
public class OpenMasterAction extends OpenForEditingAction {

    private static final long serialVersionUID = 1L;

    public OpenMasterAction(IApplication app, String key) {
        super(app, key);
    }

    @Override
    protected List<File> getDocuments(ClassQueueHistoryElement assignment) throws IOException {
        List<File> documents = super.getDocuments(assignment);
        for (File document : documents) {
            // These are the same copies Open for Editing makes. Marking them read-only keeps
            // changes from being saved over the copy.
            document.setReadOnly();
        }
        return documents;
    }
}
