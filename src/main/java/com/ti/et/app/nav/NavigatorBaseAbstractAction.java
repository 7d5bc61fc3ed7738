package com.ti.et.app.nav;

import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.integration.NavCompLocator;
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

    /** Makes the action work out its state again whenever a class or a student of the roster changes. */
    protected void updateOnRosterChanges() {
        // Each call adds another listener and none is removed here; the roster then holds the
        // action for as long as it lives. Call it once per action.
        NavCompLocator.getInstance().getHostModelManager().getRoster().addRosterListener(new RosterListener() {
            public void rosterNodesChanged(RosterModelEvent event) {
                // Any insert, change or removal re-evaluates the state; which node changed is not
                // looked at.
                updateEnableState();
            }

            public void rosterNodesInserted(RosterModelEvent event) {
                updateEnableState();
            }

            public void rosterNodesRemoved(RosterModelEvent event) {
                updateEnableState();
            }
        });
    }
}
