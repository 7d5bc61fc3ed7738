/*
 * Stand-in for the laptop network's live presenter viewer, a program of its own in the product.
 * Here it is a window that fetches the presenting laptop's screen from its host and port every
 * second (see ShinyCommproxyServer.startPresenter). The password is handed over but not checked.
 */
package com.ti.education.nav.shinycommproxy.server.testapp.lp;

import com.ti.education.nav.shinycommproxy.lp.IProcessListener;
import com.ti.et.education.commproxy.INodeID;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The live presenter viewers, one a laptop.
 */
public final class LivePresenterViewerManager {

    private static final Map<INodeID, LivePresenterViewer> VIEWERS = new HashMap<INodeID, LivePresenterViewer>();

    private LivePresenterViewerManager() {
    }

    /** @return the viewer of the laptop's screen */
    public static synchronized LivePresenterViewer getLivePresenter4Node(INodeID nodeId) {
        LivePresenterViewer viewer = VIEWERS.get(nodeId);
        if (viewer == null) {
            viewer = new LivePresenterViewer();
            VIEWERS.put(nodeId, viewer);
        }
        return viewer;
    }

    /**
     * The viewer of one laptop's screen: a window that shows it until the teacher closes the
     * window, or the screen can't be had.
     */
    public static final class LivePresenterViewer {

        private static final Logger LOG = Logger.getLogger(LivePresenterViewer.class.getName());
        /** The name of the viewer's window, for people and tests that look for it. */
        public static final String WINDOW_NAME = "livePresenterViewer";
        private static final int REFRESH_DELAY = 1000;
        private static final int CONNECT_TIMEOUT = 3000;

        private JFrame frame;
        private Timer timer;
        private IProcessListener listener;

        LivePresenterViewer() {
        }

        /**
         * Opens the viewer of the screen served at host:port; the listener is told when it starts
         * and when it ends. A viewer already open for the laptop shows the new one instead.
         */
        public void startLivePresenter(final int port, String password, final String userName, final String host,
                final IProcessListener listener) {
            SwingUtilities.invokeLater(() -> {
                closeWindow();
                this.listener = listener;
                JLabel view = new JLabel();
                frame = new JFrame(userName);
                frame.setName(WINDOW_NAME);
                frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                frame.getContentPane().add(view, BorderLayout.CENTER);
                frame.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        end(0);
                    }
                });
                timer = new Timer(REFRESH_DELAY, e -> fetch(host, port, view));
                listener.processStarted(WINDOW_NAME);
                fetch(host, port, view);
                if (frame != null) {
                    frame.pack();
                    frame.setLocationByPlatform(true);
                    frame.setVisible(true);
                    timer.start();
                }
            });
        }

        /** Fetches the screen and shows it; ends the viewer with an error when it can't. */
        private void fetch(String host, int port, JLabel view) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                try (InputStream in = socket.getInputStream()) {
                    BufferedImage screen = ImageIO.read(in);
                    if (screen == null) {
                        throw new IOException("no screen came from " + host + ":" + port);
                    }
                    view.setIcon(new ImageIcon(screen));
                }
            } catch (IOException e) {
                LOG.log(Level.WARNING, "can't fetch the screen from " + host + ":" + port, e);
                end(1);
            }
        }

        /** Closes the window, if open, and tells the listener the exit code. */
        private void end(int exitCode) {
            if (closeWindow()) {
                listener.processExited(exitCode);
            }
        }

        /** @return whether a window was open */
        private boolean closeWindow() {
            if (frame == null) {
                return false;
            }
            timer.stop();
            frame.dispose();
            frame = null;
            return true;
        }
    }
}
