/*
 * Starts a remote live presenter session for a student's node. The student's node ID is looked up
 * in the current class session, and the commproxy server is told to start presenting. A local
 * viewer is then launched against a port one above the server's. A single static listener is
 * shared by every launch and is repointed at the latest node and port before each start, so stop
 * and error handling follow the most recent session. Any failure during start is routed to that
 * listener as exit code -1.
 */
package com.ti.et.classws.actions.controller.tools.nc;

import com.ti.education.nav.shinycommproxy.ClientShinyNodeID;
import com.ti.education.nav.shinycommproxy.ShinyCommproxyServer;
import com.ti.education.nav.shinycommproxy.server.testapp.lp.LivePresenterViewerManager;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.classws.actions.controller.tools.LivePresenterAction;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.phoenix.network.NNCNetwork;
import com.ti.et.phoenix.network.Network;
import com.ti.et.phoenix.utils.AppLaunchUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;

public class NNCLivePresenterAction extends LivePresenterAction {
    private static final long serialVersionUID = 1L;

    // single instance, can be used in all LP instances
    private static final ShinyLPListener SHINY_LP_LISTENER = new ShinyLPListener();

    private static ShinyCommproxyServer shinyCommproxyServer;

    public NNCLivePresenterAction(IResourceManagement resourceManager, String applicationID) {
        super(resourceManager, applicationID);
    }

    @Override
    public void presentStudent(ActionEvent actionEvent, Person student) throws IOException {
        startPresenter(ClassSession.getCurrent().findUserSession(student.getUserInfo()).getNodeID());
    }

    /**
     * Fetched once and then cached; synchronized so concurrent first calls store a single server.
     * Throws ClassCastException if the network instance is not an NNCNetwork.
     */
    static synchronized ShinyCommproxyServer getShinyCommproxyServer() {
        if (null == shinyCommproxyServer) {
            shinyCommproxyServer = ((NNCNetwork) Network.getInstance()).getNNCShinyNetworkComponent().getShinyCommproxyServer();
        }
        return shinyCommproxyServer;
    }

    public static void startPresenter(INodeID nodeID) {
        // Init live presenter.
        try {
            // A node of any other type throws ClassCastException here, which the catch below turns
            // into a stop command and an error report.
            ClientShinyNodeID shinyCommproxyNodeID = (ClientShinyNodeID) nodeID;
            // The viewer port is one above the commproxy server's port, e.g. a server on 5000
            // gives a viewer on 5001.
            int port = getShinyCommproxyServer().getPort() + 1;

            // The listener is set up before launch so that an early viewer exit reports the right
            // port and node.
            SHINY_LP_LISTENER.setPort(port);
            SHINY_LP_LISTENER.setActiveNode(nodeID);

            getShinyCommproxyServer().startPresenter(nodeID, port, 80);

            System.setProperty("vnc.viewer.jar.location", AppLaunchUtils.getAppJavaLibrariesLocation());

            LivePresenterViewerManager.getLivePresenter4Node(nodeID).startLivePresenter(port, "Psswd" + shinyCommproxyNodeID.getHandle(), shinyCommproxyNodeID.getUserName(), shinyCommproxyNodeID.getNodeHost(), SHINY_LP_LISTENER);
        } catch (Exception e) {
            LOG.log(Level.SEVERE, "DocFramework ScreenCaptureAction - Exception while starting live presenter for node " + nodeID, e);
            // Goes through the normal exit path, which sends stop to the node and shows the error
            // dialog. If the failure happened before setPort, the dialog shows the previous
            // session's port.
            SHINY_LP_LISTENER.processExited(-1);
        }
    }
}
