/*
 * Stand-in for the laptop network's part of the host's network service: it starts and holds the
 * server the student laptops connect to (see ShinyCommproxyServer).
 */
package com.ti.et.phoenix.network;

import com.ti.education.nav.shinycommproxy.ShinyCommproxyServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The laptop network's server, started the first time it is asked for.
 */
public class NNCShinyNetworkComponent {

    private ShinyCommproxyServer server;

    NNCShinyNetworkComponent() {
    }

    /**
     * @return the server the laptops connect to
     * @throws UncheckedIOException when it can't listen on any port
     */
    public synchronized ShinyCommproxyServer getShinyCommproxyServer() {
        if (server == null) {
            try {
                server = new ShinyCommproxyServer();
            } catch (IOException e) {
                throw new UncheckedIOException("the laptop network can't start", e);
            }
        }
        return server;
    }
}
