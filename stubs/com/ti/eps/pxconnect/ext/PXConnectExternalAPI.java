/*
 * Stand-in for the outside API of the connected-handheld explorer. The stand-in handhelds are
 * folders that are read anew every time they are looked at (see CommProxyMux), so the explorer
 * keeps no view of them that could go stale.
 */
package com.ti.eps.pxconnect.ext;

/**
 * The connected-handheld explorer.
 */
public final class PXConnectExternalAPI {

    private static final PXConnectExternalAPI INSTANCE = new PXConnectExternalAPI();

    private PXConnectExternalAPI() {
    }

    public static PXConnectExternalAPI getInstance() {
        return INSTANCE;
    }

    /** Shows the handhelds' files as they are now: nothing is kept, so nothing is to be read again. */
    public void refresh() {
    }
}
