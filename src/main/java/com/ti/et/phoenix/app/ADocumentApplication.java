package com.ti.et.phoenix.app;

import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.app.view.IDocFocusManager;

/**
 * Base of the delegates that open documents.
 */
public abstract class ADocumentApplication extends AbstractApplication implements IDocumentApplication {

    /** @return the delegate's action manager */
    public IActionManager actionManager() {
        return getActionManager();
    }

    /** @return the delegate's focus manager, which follows its documents */
    public IDocFocusManager focusManager() {
        return (IDocFocusManager) getFocusManager();
    }
}
