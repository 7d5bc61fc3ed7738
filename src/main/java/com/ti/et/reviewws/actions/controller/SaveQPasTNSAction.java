package com.ti.et.reviewws.actions.controller;

import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.et.phoenix.utils.TIFileChooser;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.controller.ReviewDocumentListener;
import com.ti.et.reviewws.controller.ReviewDocumentOpenedEvent;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the document of the quick poll shown as a .tns file (File > Save Quick Poll as .tns):
 * its questions, one a page. It is enabled only while a quick poll's document is shown.
 */
public class SaveQPasTNSAction extends ReviewDocumentAction {

    private static final long serialVersionUID = 1L;

    private final IResourceManagement rm;

    public SaveQPasTNSAction(IResourceManagement rm, String key, ReviewApplication app) {
        super(rm, key, app);
        this.rm = rm;
        // the document shown learns it is a poll's only once it is open for review
        ReviewFocusManager focusManager = (ReviewFocusManager) app.getFocusManager();
        if (focusManager != null) {
            // Rechecked on review-open, since the poll type is not known at documentOpened.
            focusManager.getReviewDocumentListenerIterator().addReviewDocumentListener(new ReviewDocumentListener() {
                public void reviewDocumentOpened(ReviewDocumentOpenedEvent event) {
                    updateEnabled();
                }
            });
        }
    }

    /** Enabled only while the document of a quick poll is shown. */
    @Override
    public void setEnabled(boolean enabled) {
        // Every enabling passes through here, including the base constructor's, before rm is set.
        // Without a class record event, or for a non-quick-poll event, the action stays disabled.
        ReviewDocument document = getCurrentDocument();
        super.setEnabled(enabled && document != null && document.getClassRecordEvent() != null
                && document.getClassRecordEvent().getClassRecordEventType() == ClassRecordEventType.QUICK_POLL);
    }

    public void actionPerformed(ActionEvent e) {
        ReviewDocument document = getCurrentDocument();
        if (document == null) {
            return;
        }
        TIFileChooser chooser = new TIFileChooser(null, JFileChooser.SAVE_DIALOG, false, app.getMainFrame());
        chooser.addFilter(rm.lookupMessage("action.review.saveQPasTNS.filter"), new String[] {"tns"});
        // Cancelling or closing the chooser saves nothing.
        if (chooser.showDialog(app.getMainFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The check ignores case, so "Poll.TNS" is kept as is while "poll" becomes "poll.tns".
        if (!file.getName().toLowerCase().endsWith(".tns")) {
            file = new File(file.getParentFile(), file.getName() + ".tns");
        }
        // Saved under the document window's execution context id. A false return is reported with
        // the file's name.
        if (!document.saveDocumentN(document.getWnd().getExecContext().getId(), file.getAbsolutePath())) {
            JOptionPane.showMessageDialog(app.getMainFrame(),
                    rm.getFormattedString("action.review.saveQPasTNS.error", new Object[] {file.getName()}),
                    (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
        }
    }
}
