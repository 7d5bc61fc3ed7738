package com.ti.et.portfoliows.actions.controller.file;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.actions.controller.UnavailablePortfolioAction;

/**
 * Imports an item into the portfolio. Its job needs the document workspace (issue 4). Until then
 * it stays disabled.
 */
public class ImportItemAction extends UnavailablePortfolioAction {

    private static final long serialVersionUID = 1L;

    public ImportItemAction(IApplication app, String key) {
        super(app, key);
    }
}
