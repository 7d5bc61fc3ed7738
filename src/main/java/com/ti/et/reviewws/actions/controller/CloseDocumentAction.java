package com.ti.et.reviewws.actions.controller;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.model.ReviewDocument;

import java.awt.event.ActionEvent;

/**
 * Closes the class record shown (File > Close): a record in no portfolio is offered to be saved
 * to one first, and the teacher can go back to it.
 */
public class CloseDocumentAction extends ReviewDocumentAction {

    private static final long serialVersionUID = 1L;

    public CloseDocumentAction(IResourceManagement rm, String key, ReviewApplication app) {
        super(rm, key, app);
    }

    public void actionPerformed(ActionEvent e) {
        ReviewDocument document = getCurrentDocument();
        // With no reviewed document shown this does nothing. The base class keeps the action
        // disabled then, as long as it hears of documents.
        if (document != null) {
            document.getWnd().close(false);
        }
    }
}
