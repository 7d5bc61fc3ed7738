/*
 * Stand-in for the laptop network's helpers: the addresses of this machine the student laptops
 * can reach the teacher's computer at.
 */
package com.ti.education.nav.shinycommproxy;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The addresses of this machine's network interfaces.
 */
public final class ShinyCommproxyUtils {

    private static final Logger LOG = Logger.getLogger(ShinyCommproxyUtils.class.getName());

    private ShinyCommproxyUtils() {
    }

    /** @return the IPv4 addresses of the interfaces that are up, other than the loopback */
    public static List<InetAddress> getAvailableInetAddress() {
        List<InetAddress> addresses = new ArrayList<InetAddress>();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        addresses.add(address);
                    }
                }
            }
        } catch (SocketException e) {
            LOG.log(Level.WARNING, "can't list the network interfaces", e);
        }
        return addresses;
    }
}
