/*
 * Background thread, shared as a single instance, that counts the nodes connected through the
 * network interface once a second and pushes the count to every registered ClientsConnectedPanel.
 * It gets the comm proxy by listening for network-interface availability, and until that callback
 * arrives it only sleeps. Counts are delivered through SwingUtilities.invokeAndWait, so the labels
 * change on the Swing thread and the poller waits for each update before it sleeps again.
 */
package com.ti.et.classws.gui;

import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.NspireNetworkInterfaceAvailabilityListener;
import com.ti.et.phoenix.network.Network;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Polling thread to query the connected calculators.
 * 
 * 
 */
class ClientsConnectedPollingThread extends Thread implements NspireNetworkInterfaceAvailabilityListener
{
    /**
     * Panels are only added and never removed, so each registered panel keeps receiving counts for
     * as long as the thread runs.
     */
    private static final List<ClientsConnectedPanel> PANELS_INSTANCES =
                                                                        new ArrayList<ClientsConnectedPanel>();
    private static final int WAIT_TIME_TO_REFRESH_STATUS_BAR = 1000;
    private static final ClientsConnectedPollingThread INSTANCE =
                                                                  new ClientsConnectedPollingThread(
                                                                          WAIT_TIME_TO_REFRESH_STATUS_BAR);

    private ICommProxy commproxy;
    private final int timeBetweenPolls;

    /**
     * Singleton
     * 
     * @return singelton object
     */
    static ClientsConnectedPollingThread getInstance()
    {
        // The first call registers the listener and starts the thread; later calls find it alive
        // and just return it.
        if (!INSTANCE.isAlive())
        {
            Network.getInstance().addNspireNetworkInterfaceAvailabilityListener(INSTANCE);
            INSTANCE.start();
        }
        return INSTANCE;
    }

    /**
     * Constructor
     * 
     * @param timeBetweenPolls
     */
    private ClientsConnectedPollingThread(int timeBetweenPolls)
    {
        super("ClientsConnectedPollingThread");
        this.timeBetweenPolls = timeBetweenPolls;

    }

    @Override
    public void run()
    {
        // Each pass either waits for the proxy or reports the current count, then sleeps for
        // timeBetweenPolls (1000 ms); the loop has no exit condition.
        for (;;)
        {
            try
            {
                if (null == commproxy)
                {
                    sleep(timeBetweenPolls);
                    continue;
                }
                // The count is the length of the connected-node array; with three nodes, every
                // panel shows 3.
                fireNewConnectedNodesInfoAvailable(commproxy.getConnectedNodes().length);
                sleep(timeBetweenPolls);
            }
            catch (Exception x)
            {
                // the polling thread should not die. Eat all exceptions
                try
                {
                    sleep(timeBetweenPolls);
                }
                catch (InterruptedException ie)
                {
                    // keep polling
                }
            }
        }
    }

    /**
     * Add a new instance to this class.
     * 
     * @param panel
     *            panel to add.
     */
    void addPanelInstance(ClientsConnectedPanel panel)
    {
        PANELS_INSTANCES.add(panel);
    }

    private void fireNewConnectedNodesInfoAvailable(int connctedHH)
            throws InvocationTargetException, InterruptedException
    {
        // The panel loop runs on the Swing thread, and this thread blocks until it finishes.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                for (Iterator iterator = PANELS_INSTANCES.iterator(); iterator.hasNext();)
                {
                    ClientsConnectedPanel panel = (ClientsConnectedPanel) iterator.next();
                    panel.updateStatusPanel(connctedHH);
                }
            }
        });
    }

    @Override
    public void nspireNetworkInterfaceAvailable(ICommProxy commproxy)
    {
        this.commproxy = commproxy;

    }

    /**
     * A failed initialization is ignored, so commproxy stays unset and the loop keeps sleeping
     * without reporting.
     */
    @Override
    public void nspireNetworkInterfaceInitException(String message, Throwable exception)
    {
        // Consume the exception
    }

}
