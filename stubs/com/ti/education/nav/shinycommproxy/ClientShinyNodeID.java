/*
 * Stand-in for the laptop network's id of a connected student laptop. The laptops are the same
 * folders under handhelds/ as the handhelds (see CommProxyMux): the folder's name is the id and
 * the user name logged in.
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.et.education.commproxy.INodeID;

/**
 * A student laptop connected to the laptop network: its name, the handle the server gave its
 * connection and the address of the host it runs on.
 */
public final class ClientShinyNodeID implements INodeID {

    private final String name;
    private final int handle;
    private final String nodeHost;

    ClientShinyNodeID(String name, int handle, String nodeHost) {
        this.name = name;
        this.handle = handle;
        this.nodeHost = nodeHost;
    }

    public String getIDDisplayString() {
        return name;
    }

    /** @return the user name logged in on the laptop */
    public String getUserName() {
        return name;
    }

    /** @return the number the server gave the laptop's connection */
    public int getHandle() {
        return handle;
    }

    /** @return the address of the host the laptop runs on */
    public String getNodeHost() {
        return nodeHost;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClientShinyNodeID && ((ClientShinyNodeID) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name + "#" + handle;
    }
}
