/*
 * Stand-in for the classroom network's listener of its availability. The stand-in network (the
 * handheld folders) is available at once.
 */
package com.ti.et.education.commproxy;

/**
 * Told when the classroom network can be used, or could not be started.
 */
public interface NspireNetworkInterfaceAvailabilityListener {

    void nspireNetworkInterfaceAvailable(ICommProxy commProxy);

    void nspireNetworkInterfaceInitException(String message, Throwable exception);
}
