package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.UnavailablePortfolioAction;

/**
 * Sends the selected assignment's document to the class again. Its job needs the handhelds and a
 * class session (issue 6). Until then it stays disabled.
 */
public class RedistributeHistoyPanelFilesAction extends UnavailablePortfolioAction {

    private static final long serialVersionUID = 1L;

    public RedistributeHistoyPanelFilesAction(IApplication app, String key) {
        super(app, key);
    }
}
