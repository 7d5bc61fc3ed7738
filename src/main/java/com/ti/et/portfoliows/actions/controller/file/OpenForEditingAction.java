package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.phoenix.app.IApplication;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Opens the selected assignment's document (its primary file, as Redistribute sends it) in the
 * documents workspace, as a copy that can be edited. It is enabled while an assignment with a
 * document is selected.
 */
public class OpenForEditingAction extends OpenDocumentAction {

    private static final long serialVersionUID = 1L;

    public OpenForEditingAction(IApplication app, String key) {
        super(app, key);
    }

    @Override
    public void updateEnableState() {
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        // The action is enabled only while the selected assignment still has a primary file.
        setEnabled(assignment != null && assignment.doesPrimaryFileExist());
    }

    @Override
    protected List<File> getDocuments(ClassQueueHistoryElement assignment) throws IOException {
        // The primary file is checked again because it may be gone since the action was enabled.
        // An empty list makes actionPerformed do nothing. The copy is left writable so it can be
        // edited.
        return assignment.doesPrimaryFileExist() ? Collections.singletonList(retrievePrimaryDocument(assignment))
                : Collections.<File>emptyList();
    }
}
