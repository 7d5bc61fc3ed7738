package com.ti.et.reviewws.actions.controller;

import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.pagesorter.view.ReviewCardStackViewer;

import java.awt.event.ActionEvent;

/**
 * Shows the question after the one shown (View > Next): in the page sorter, the card of the same
 * kind (page or data) of the next question.
 */
public class NextPageAction extends ReviewDocumentAction {

    private static final long serialVersionUID = 1L;

    public NextPageAction(ReviewApplication app, String key) {
        super(app.getResourceManager(), key, app);
    }

    public void actionPerformed(ActionEvent e) {
        ReviewDocument document = getCurrentDocument();
        // Steps +1 from the selected card. The cast assumes the document's card stack viewer is a
        // ReviewCardStackViewer.
        if (document != null) {
            ((ReviewCardStackViewer) document.getCardStackViewer()).selectItem(1);
        }
    }
}
