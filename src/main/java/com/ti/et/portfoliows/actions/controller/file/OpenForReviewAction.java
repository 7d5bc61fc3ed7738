package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.UnavailablePortfolioAction;

/**
 * Opens the selected assignment in the Review workspace. Its job needs the Review workspace and
 * the document engine (issue 4). Until then it stays disabled.
 */
public class OpenForReviewAction extends UnavailablePortfolioAction {

    private static final long serialVersionUID = 1L;

    public OpenForReviewAction(IApplication app, String key) {
        super(app, key);
    }
}
