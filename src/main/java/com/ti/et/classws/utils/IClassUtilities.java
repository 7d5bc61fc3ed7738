package com.ti.et.classws.utils;

/**
 * What the Class workspace asks about the classroom network before a transfer.
 */
public interface IClassUtilities {

    /** @return whether the network the handhelds connect through is available */
    boolean isNetworkAvailable();

    /** @return the key of the message that says no network is available, or null */
    String getNoNetworkAvailableResorceKey();
}
