/*
 * Stand-in for the host's classroom network service. Its network is the folder of stand-in
 * handhelds (see CommProxyMux), which can always be used.
 */
package com.ti.et.phoenix.network;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;
import com.ti.et.phoenix.app.ProductConfig;

/**
 * The classroom network.
 */
public class Network {

    private static final Network INSTANCE = new Network();

    protected Network() {
    }

    /** @return the laptop network in the laptop configuration, the handhelds' network otherwise */
    public static Network getInstance() {
        return ProductConfig.isLaptopEnabled() ? NNCNetwork.getNNCInstance() : INSTANCE;
    }

    /** @return the connection to the handhelds */
    public ICommProxy getCommproxy() {
        return CommProxyMux.getInstance();
    }

    /** Tells the listener at once that the network can be used. */
    public void addNspireNetworkInterfaceAvailabilityListener(NspireNetworkInterfaceAvailabilityListener listener) {
        listener.nspireNetworkInterfaceAvailable(getCommproxy());
    }
}
