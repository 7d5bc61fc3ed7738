/*
 * Switches the running program into its laptop configuration and checks that the network, the Live
 * Presenter and the Class workspace's actions follow it. The test saves the workspace's private
 * action manager by reflection, sets product.laptop, and expects the network then to be an
 * NNCNetwork whose server is also the commproxy. It makes a handheld folder, finds the connected
 * node of that name, and opens and closes the presenter viewer on it. Then it reinitialises the
 * workspace to get the laptop action manager. The finally block clears the property and puts the
 * saved manager back for later tests.
 */
package com.ti.et.classws;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.education.nav.shinycommproxy.ShinyCommproxyServer;
import com.ti.education.nav.shinycommproxy.server.testapp.lp.LivePresenterViewerManager.LivePresenterViewer;
import com.ti.et.classws.actions.controller.tools.nc.NNCLivePresenterAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.controller.nc.NNCClassActionManager;
import com.ti.et.classws.utils.LaptopNavClassUtilities;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.phoenix.network.NNCNetwork;
import com.ti.et.phoenix.network.Network;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The laptop configuration (laptop=true, switched on here by the system property product.laptop):
 * the Class workspace and the network take their laptop variants, and the laptop Live Presenter's
 * viewer shows a laptop's screen served on a port of this machine.
 */
public class LaptopConfigurationTest {

    @Test
    public void theLaptopConfigurationPicksTheLaptopNetworkAndActions() throws Exception {
        // the workspace made its actions at the start, without the laptop configuration; they are
        // put back at the end for the other tests
        ClassApplication classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
        // The workspace has no setter for this field, so reflection both reads it here and
        // restores it at the end.
        Field managerField = ClassApplication.class.getDeclaredField("mActionManager");
        managerField.setAccessible(true);
        Object original = managerField.get(classApp);
        // The same getInstance call gives an NNCNetwork only after the property is set.
        assertFalse(Network.getInstance() instanceof NNCNetwork);
        System.setProperty("product.laptop", "true");
        try {
            ShinyCommproxyServer server = ((NNCNetwork) Network.getInstance()).getNNCShinyNetworkComponent()
                    .getShinyCommproxyServer();
            assertSame(server, Network.getInstance().getCommproxy());
            // A positive port shows the server is listening.
            assertTrue(server.getPort() > 0);
            assertTrue("Begin Class finds the network the server listens on", new LaptopNavClassUtilities().isNetworkAvailable());
            String name = "lap" + ClassUi.unique();
            // The new handheld folder is expected to show up among the server's connected nodes
            // under this name.
            new File(CommProxyMux.getHandheldsFolder(), name).mkdirs();
            INodeID laptop = null;
            for (INodeID node : server.getConnectedNodes()) {
                // Keeps the matching node and stays null if none matches.
                laptop = name.equals(node.getIDDisplayString()) ? node : laptop;
            }
            NNCLivePresenterAction.startPresenter(laptop);
            // Polls until a showing window has the viewer's name, because showing returns null
            // until then.
            Window viewer = TestApp.waitFor(() -> showing(LivePresenterViewer.WINDOW_NAME));
            // Closes the viewer the way a user closing its window would.
            TestApp.onEdt(() -> viewer.dispatchEvent(new WindowEvent(viewer, WindowEvent.WINDOW_CLOSING)));

            // init rebuilds the actions while the property is set, so the laptop variants are
            // made.
            TestApp.onEdt(() -> classApp.init());
            assertTrue(classApp.getActionManager() instanceof NNCClassActionManager);
            assertTrue(classApp.getActionManager().getAction(ClassActionManager.LIVE_PRESENTER_ACTION)
                    instanceof NNCLivePresenterAction);
        } finally {
            System.clearProperty("product.laptop");
            // Restores the manager made without the laptop configuration, which init replaced.
            managerField.set(classApp, original);
        }
    }

    /**
     * Returns null while no such window shows, so waitFor keeps polling.
     */
    private static Window showing(String name) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && name.equals(w.getName())) {
                return w;
            }
        }
        return null;
    }
}
