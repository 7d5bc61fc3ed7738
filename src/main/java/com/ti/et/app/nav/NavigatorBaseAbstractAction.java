package com.ti.et.app.nav;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Base of the "nav" delegate's actions, the classroom actions the workspaces share. Each action
 * works out for itself whether its job can be done now; the workspaces' action managers ask it
 * again through {@link #updateEnableState()} when the selection or the class session changes.
 */
public abstract class NavigatorBaseAbstractAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    protected NavigatorBaseAbstractAction(IResourceManagement resourceManagement, String key) {
        super(resourceManagement, key);
    }

    /** Enables the action when its job can be done now, and disables it otherwise. */
    public abstract void updateEnableState();
}
