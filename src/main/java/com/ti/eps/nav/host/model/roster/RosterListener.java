package com.ti.eps.nav.host.model.roster;

/**
 * Told when classes or students are added to, changed in or removed from the roster.
 */
public interface RosterListener {

    /**
     * Called on the thread that changed the roster, after the store was written.
     */
    void rosterNodesChanged(RosterModelEvent event);

    void rosterNodesInserted(RosterModelEvent event);

    void rosterNodesRemoved(RosterModelEvent event);
}
