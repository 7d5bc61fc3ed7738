package com.ti.eps.nav.host.model.database;

/**
 * Whether the data store folder can be reached.
 */
public enum DatabaseState {
    CONNECTED,
    /**
     * Also reported when the folder exists but can't be written.
     */
    DISCONNECTED
}
