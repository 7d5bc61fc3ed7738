package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.UnavailablePortfolioAction;

/**
 * Opens the selected assignment's master document. Its job needs the document workspace (issue
 * 4). Until then it stays disabled.
 */
public class OpenMasterAction extends UnavailablePortfolioAction {

    private static final long serialVersionUID = 1L;

    public OpenMasterAction(IApplication app, String key) {
        super(app, key);
    }
}
