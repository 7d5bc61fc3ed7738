package com.ti.et.portfoliows.actions.controller.file;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.fileConversion.implementation.FileConversionAPI;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.portfoliows.actions.controller.edit.SelectedAssignmentAction;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JOptionPane;

/**
 * Base of the File menu's actions that open documents of the selected assignment in the documents
 * workspace: the workspace is shown, and each document opens in a tab of its own there.
 */
public abstract class OpenDocumentAction extends SelectedAssignmentAction {

    private static final long serialVersionUID = 1L;

    protected OpenDocumentAction(IApplication app, String key) {
        super(app, key);
        setEnabled(false);
    }

    /**
     * @return copies of the documents to open, in a temporary folder; none when there is nothing
     *         to open
     */
    protected abstract List<File> getDocuments(ClassQueueHistoryElement assignment) throws IOException;

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens when no assignment is selected.
        ClassQueueHistoryElement assignment = getSelectedAssignment();
        if (assignment == null) {
            return;
        }
        try {
            List<File> documents = getDocuments(assignment);
            // When there is nothing to open, the workspace is not switched.
            if (documents.isEmpty()) {
                return;
            }
            // The workspace is shown before any document opens, so the documents appear where the
            // user sees them.
            mApp.getMainFrame().getPerspectiveManager().switchPerspective("nspire");
            NspireApplication nspire = (NspireApplication) mApp.getParentApp().getAppDelegateManager().getDelegate("nspire");
            // Each document opens in its own tab. If one document fails, the rest are not opened,
            // but those already opened stay open.
            for (File document : documents) {
                nspire.openDocument(document);
            }
        } catch (IOException | BadDocumentException ex) {
            LOG.log(Level.SEVERE, "can't open the documents of " + assignment, ex);
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().getFormattedString("action.portfolio.openDocument.error.text",
                            new Object[] {assignment.getPortfolioName()}),
                    mApp.getResourceManager().lookupMessage("action.portfolio.openDocument.error.title"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * @return a copy of the assignment's document (its primary file) in a new temporary folder,
     *         converted to the default document type as Redistribute sends it
     */
    protected static File retrievePrimaryDocument(ClassQueueHistoryElement assignment) throws IOException {
        // Each call uses a new temporary folder, so opening the same assignment twice doesn't
        // reuse a copy. The copy keeps the primary file's base name with the default extension.
        File document = new File(FileUtils.generateUniqueTmpFolder(), FileUtils.filePathWithoutExtension(
                assignment.getPrimaryFileName()) + "." + FileConversionAPI.getInstance().getDefaultExtension());
        // A null result means nothing was retrieved. It is raised as an IOException, which
        // actionPerformed reports to the user.
        if (assignment.retrieveConvertedPrimaryFile(document.getPath()) == null) {
            throw new IOException("can't retrieve the document of " + assignment);
        }
        return document;
    }
}
