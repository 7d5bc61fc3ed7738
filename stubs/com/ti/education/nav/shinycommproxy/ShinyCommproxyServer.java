/*
 * Stand-in for the laptop network's server on the teacher's computer, which the student laptops
 * connect to. It listens on a free port of this machine, at the address this machine's own name
 * resolves to; when that is the loopback address it counts as running on the local host. The
 * laptops are the folders under handhelds/ (see CommProxyMux). A presenting laptop serves its
 * screen, as a JPEG image, on a port of its own to each viewer that connects (see
 * LivePresenterViewerManager).
 */
package com.ti.education.nav.shinycommproxy;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IResponseChangeListener;
import com.ti.et.education.commproxy.NodeInfo;
import com.ti.et.education.commproxy.exceptions.NodeCommException;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The laptop network: the connected laptops, with the handles of their connections, their poll
 * answers, and the presenters of their screens.
 */
public class ShinyCommproxyServer implements ICommProxy {

    private static final Logger LOG = Logger.getLogger(ShinyCommproxyServer.class.getName());

    private final ServerSocket serverSocket;
    private final InetAddress address;
    private final boolean usingLocalHost;
    private final Map<String, ClientShinyNodeID> nodes = new HashMap<String, ClientShinyNodeID>();
    private final Map<INodeID, ServerSocket> presenters = new HashMap<INodeID, ServerSocket>();

    /**
     * Starts listening on a free port.
     *
     * @throws IOException when this machine's name can't be resolved or no port can be had
     */
    public ShinyCommproxyServer() throws IOException {
        address = InetAddress.getLocalHost();
        usingLocalHost = address.isLoopbackAddress();
        serverSocket = new ServerSocket(0, 50, address);
        LOG.info("laptop network listens at " + address.getHostAddress() + ":" + getPort());
    }

    /** @return the port the server listens on */
    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /** @return whether the server listens on this machine's loopback address only */
    public boolean isUsingLocalHost() {
        return usingLocalHost;
    }

    /** @return the laptop of that name, with the handle given at its first connection */
    private synchronized ClientShinyNodeID node(String name) {
        ClientShinyNodeID node = nodes.get(name);
        if (node == null) {
            node = new ClientShinyNodeID(name, nodes.size() + 1, address.getHostAddress());
            nodes.put(name, node);
        }
        return node;
    }

    public INodeID[] getConnectedNodes() {
        INodeID[] connected = CommProxyMux.getInstance().getConnectedNodes();
        for (int i = 0; i < connected.length; i++) {
            connected[i] = node(connected[i].getIDDisplayString());
        }
        return connected;
    }

    public NodeInfo getNodeInfoCached(INodeID nodeId) {
        return CommProxyMux.getInstance().getNodeInfoCached(nodeId);
    }

    /** The listener is told of the answers with the laptops' ids. */
    public void addReponseChangeListener(final IResponseChangeListener listener) {
        CommProxyMux.getInstance().addReponseChangeListener(new IResponseChangeListener() {
            public void responseSubmitted(INodeID nodeId, String guid, String response) {
                listener.responseSubmitted(node(nodeId.getIDDisplayString()), guid, response);
            }

            public void responseChanged(INodeID nodeId, String guid, String response) {
                listener.responseChanged(node(nodeId.getIDDisplayString()), guid, response);
            }
        });
    }

    public void startPoll(String guid, boolean allowResubmit, boolean allowDocumentAccess) {
        CommProxyMux.getInstance().startPoll(guid, allowResubmit, allowDocumentAccess);
    }

    public void stopPoll() {
        CommProxyMux.getInstance().stopPoll();
    }

    public File[] takeSentToTeacher(INodeID nodeId, File into) {
        return CommProxyMux.getInstance().takeSentToTeacher(nodeId, into);
    }

    /**
     * Makes the laptop present its screen on the port: each viewer that connects gets the screen
     * as a JPEG image of that quality (0 to 100).
     *
     * @throws IOException when the port can't be had
     */
    public void startPresenter(final INodeID nodeId, int port, final int quality) throws IOException {
        stopPresenter(nodeId);
        final ServerSocket presenter = new ServerSocket(port, 5, address);
        synchronized (presenters) {
            presenters.put(nodeId, presenter);
        }
        Thread thread = new Thread(() -> {
            while (!presenter.isClosed()) {
                try (Socket viewer = presenter.accept(); OutputStream out = viewer.getOutputStream()) {
                    writeScreen(nodeId, quality, out);
                } catch (IOException | NodeCommException e) {
                    if (!presenter.isClosed()) {
                        LOG.log(Level.WARNING, "can't serve the screen of " + nodeId, e);
                    }
                }
            }
        }, "presenter " + nodeId.getIDDisplayString());
        thread.setDaemon(true);
        thread.start();
    }

    private static void writeScreen(INodeID nodeId, int quality, OutputStream out) throws IOException, NodeCommException {
        Image screen = CommProxyMux.getInstance().getScreen(nodeId, false).getScreen();
        BufferedImage rgb = new BufferedImage(screen.getWidth(null), screen.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(screen, 0, 0, null);
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(0, Math.min(100, quality)) / 100f);
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            writer.write(null, new IIOImage(rgb, null, null), param);
        } finally {
            writer.dispose();
        }
    }

    /** Makes the laptop stop presenting its screen. */
    public void stopPresenter(INodeID nodeId) throws IOException {
        ServerSocket presenter;
        synchronized (presenters) {
            presenter = presenters.remove(nodeId);
        }
        if (presenter != null) {
            presenter.close();
        }
    }
}
