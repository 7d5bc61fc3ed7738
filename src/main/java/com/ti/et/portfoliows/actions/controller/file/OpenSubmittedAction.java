package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.UnavailablePortfolioAction;

/**
 * Opens the documents the students submitted for the selected assignment. Its job needs the
 * document workspace (issue 4). Until then it stays disabled.
 */
public class OpenSubmittedAction extends UnavailablePortfolioAction {

    private static final long serialVersionUID = 1L;

    public OpenSubmittedAction(IApplication app, String key) {
        super(app, key);
    }
}
