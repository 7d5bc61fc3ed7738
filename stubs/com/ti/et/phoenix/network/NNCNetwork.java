/*
 * Stand-in for the host's network service in the laptop configuration (laptop=true in
 * product.properties): the student laptops connect to a server on this machine (see
 * ShinyCommproxyServer) instead of the handhelds' classroom network.
 */
package com.ti.et.phoenix.network;

import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;

import java.io.UncheckedIOException;

/**
 * The laptop network.
 */
public class NNCNetwork extends Network {

    private static NNCNetwork instance;

    private final NNCShinyNetworkComponent shinyNetworkComponent = new NNCShinyNetworkComponent();

    protected NNCNetwork() {
    }

    static synchronized NNCNetwork getNNCInstance() {
        if (instance == null) {
            instance = new NNCNetwork();
        }
        return instance;
    }

    /** @return the part of the network that holds the laptops' server */
    public NNCShinyNetworkComponent getNNCShinyNetworkComponent() {
        return shinyNetworkComponent;
    }

    /** @return the connection to the laptops: the server they connect to */
    @Override
    public ICommProxy getCommproxy() {
        return shinyNetworkComponent.getShinyCommproxyServer();
    }

    /** Starts the laptops' server and tells the listener whether it could. */
    @Override
    public void addNspireNetworkInterfaceAvailabilityListener(NspireNetworkInterfaceAvailabilityListener listener) {
        ICommProxy commProxy;
        try {
            commProxy = getCommproxy();
        } catch (UncheckedIOException e) {
            listener.nspireNetworkInterfaceInitException(e.getMessage(), e.getCause());
            return;
        }
        listener.nspireNetworkInterfaceAvailable(commProxy);
    }
}
