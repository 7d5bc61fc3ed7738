package com.ti.et.classws.utils;

import com.ti.education.nav.shinycommproxy.ShinyCommproxyServer;
import com.ti.et.phoenix.network.NNCNetwork;
import com.ti.et.phoenix.network.Network;

import java.net.InetAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Laptop Nav specific class utility methods
 */
public class LaptopNavClassUtilities extends ClassUtilities {

	private static final Logger LOGGER = Logger.getLogger(LaptopNavClassUtilities.class
			.getName());

	/**
	 * @return true if a Network is available for Class features. A Network is
	 *         considered available when the commproxy server uses the local
	 *         host, or when the address of the local host differs from the
	 *         address resolved for "localhost". Returns false if the addresses
	 *         cannot be determined.
	 */
	@Override
	public boolean isNetworkAvailable() {
		boolean networkEstablished = false;

		final ShinyCommproxyServer shinyCommproxyServer;
		// Assumes the network singleton is an NNCNetwork; any other implementation makes this cast
		// throw ClassCastException, outside the try block below.
		shinyCommproxyServer = ((NNCNetwork) Network.getInstance())
				.getNNCShinyNetworkComponent().getShinyCommproxyServer();

		try {
			// When the commproxy runs on the local host, class features work without an external
			// interface.
			if (shinyCommproxyServer.isUsingLocalHost()) {
				networkEstablished = true;
			} else {
				// Compares the host's own address with the loopback address of "localhost"; if
				// they are equal, only loopback is configured, which counts as no network.
				final String localhostText  = InetAddress.getLocalHost().getHostAddress();
				final String localhostText2 = InetAddress.getByName("localhost").getHostAddress();
				networkEstablished = !localhostText.equalsIgnoreCase(localhostText2);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Unable to get local host while checking if isNetworkAvailable() : "
					+ e.getMessage(), e);
			networkEstablished = false;
		}

		return networkEstablished;
	}

	@Override
	public String getNoNetworkAvailableResorceKey() {
		// Resource key for the message shown when isNetworkAvailable() returns false.
		return "class.nc.beginclassaction.error";
	}
}
