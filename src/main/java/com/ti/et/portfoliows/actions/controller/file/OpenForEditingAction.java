package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.UnavailablePortfolioAction;

/**
 * Opens the selected assignment's master document for editing. Its job needs the document
 * workspace (issue 4). Until then it stays disabled.
 */
public class OpenForEditingAction extends UnavailablePortfolioAction {

    private static final long serialVersionUID = 1L;

    public OpenForEditingAction(IApplication app, String key) {
        super(app, key);
    }
}
