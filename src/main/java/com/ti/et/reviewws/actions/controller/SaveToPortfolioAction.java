package com.ti.et.reviewws.actions.controller;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.model.ReviewDocument;

import java.awt.event.ActionEvent;

/**
 * Saves the class record shown to the portfolio (File > Save to Portfolio): a record in no
 * portfolio yet is given a column in the Portfolio workspace's dialog; the answers marked and
 * the scores are saved with the record.
 */
public class SaveToPortfolioAction extends ReviewDocumentAction {

    private static final long serialVersionUID = 1L;

    public SaveToPortfolioAction(IResourceManagement rm, String key, ReviewApplication app) {
        super(rm, key, app);
    }

    public void actionPerformed(ActionEvent e) {
        ReviewDocument document = getCurrentDocument();
        // Without a class record event there is nothing to save, so the action does nothing even
        // though it is enabled.
        if (document != null && document.getClassRecordEvent() != null) {
            ReviewWSAPI.saveToPortfolio(document.getClassRecordEvent());
        }
    }
}
