/*
 * Stand-in for the laptop network's listener of the live presenter viewer, a program of its own
 * in the product and a window here (see LivePresenterViewerManager).
 */
package com.ti.education.nav.shinycommproxy.lp;

/**
 * Told when the live presenter viewer starts and when it ends.
 */
public interface IProcessListener {

    /** The viewer of that name started. */
    void processStarted(String processName);

    /** The viewer ended: 0 when the teacher closed it, another code when it failed. */
    void processExited(int exitCode);
}
