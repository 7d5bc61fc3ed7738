/*
 * Stand-in for the Live Presenter's screen capture window. It shows the screens captured from the
 * handhelds of the class side by side, or, while it presents one student's handheld, that
 * handheld's screen alone and large, fetched again every second. A handheld's screen is the blank
 * image of its screen size the stand-in handheld gives (see CommProxyMux).
 */
package com.ti.et.livePresenter.gui.screenCapture;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.utilities.ScreenCaptureFrameManager;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * The window of the handhelds' screens: the class capture, or the presentation of one student's
 * handheld. Use it on the Swing thread.
 */
public class ScreenCaptureFrame extends JFrame {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ScreenCaptureFrame.class.getName());

    /** The name of the window, for people and tests that look for it. */
    public static final String FRAME_NAME = "screenCaptureFrame";
    private static final String CLASS_CARD = "class";
    private static final String PRESENTATION_CARD = "presentation";
    private static final int REFRESH_DELAY = 1000;
    private static final Dimension TILE_SIZE = new Dimension(200, 150);

    private static final IResourceManagement RM = ResourceManagementFactory.getResourceManagement("appstrings", "/appicons/");
    /** The progress shown while the screens are being fetched, or null. */
    private static JDialog downloadProgress;

    private final CardLayout cards = new CardLayout();
    private final JPanel content = new JPanel(cards);
    private final JPanel tiles = new JPanel(new FlowLayout(FlowLayout.LEADING, 10, 10));
    private final ScreenView presented = new ScreenView();
    private final JLabel presentedName = new JLabel("", SwingConstants.CENTER);
    private final Timer refreshTimer = new Timer(REFRESH_DELAY, e -> refresh());
    private INodeID presentedNode;
    private Action stopPresentation;
    private boolean refreshing;

    public ScreenCaptureFrame() {
        super(RM.lookupMessage("screenCapture.class.title"));
        setName(FRAME_NAME);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });
        // what changed while the window was hidden is drawn anew when it shows again
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                getRootPane().repaint();
            }
        });
        JLabel empty = new JLabel(RM.lookupMessage("screenCapture.class.empty"));
        tiles.add(empty);
        content.add(new JScrollPane(tiles), CLASS_CARD);

        JPanel presentation = new JPanel(new BorderLayout(0, 10));
        presentation.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        presentation.add(presentedName, BorderLayout.PAGE_START);
        presentation.add(presented, BorderLayout.CENTER);
        JButton stop = new JButton(new AbstractAction(RM.lookupMessage("screenCapture.present.stop.text")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                if (stopPresentation != null) {
                    stopPresentation.actionPerformed(e);
                }
            }
        });
        stop.setName("stopPresentation");
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(stop);
        presentation.add(buttons, BorderLayout.PAGE_END);
        content.add(presentation, PRESENTATION_CARD);
        getContentPane().add(content, BorderLayout.CENTER);

        JPanel blocker = new JPanel();
        blocker.setOpaque(false);
        blocker.addMouseListener(new MouseAdapter() { });
        blocker.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setGlassPane(blocker);
        setSize(700, 500);
    }

    /** Shows that the screens are being fetched, over the window given. */
    public static void startDownloadProgress(Component owner) {
        stopDownloadProgress();
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(RM.lookupMessage("screenCapture.download.text")), BorderLayout.PAGE_START);
        panel.add(bar, BorderLayout.CENTER);
        downloadProgress = new JDialog(owner instanceof JFrame ? (JFrame) owner : null, false);
        downloadProgress.setUndecorated(true);
        downloadProgress.setContentPane(panel);
        downloadProgress.pack();
        downloadProgress.setLocationRelativeTo(owner);
        downloadProgress.setVisible(true);
    }

    /** Takes away the progress of the screens being fetched. */
    public static void stopDownloadProgress() {
        if (downloadProgress != null) {
            downloadProgress.dispose();
            downloadProgress = null;
        }
    }

    /** Warns the teacher with the message under the key, which names the error code. */
    public static void showWarningMessage(String key, String errorCode) {
        JOptionPane.showMessageDialog(null, "<html><body style='width: 320px'>"
                + RM.getFormattedString(key, new Object[] {errorCode}) + "</body></html>",
                RM.lookupMessage("screenCapture.warning.title"), JOptionPane.WARNING_MESSAGE);
    }

    /** Makes the window take no input while its screens are fetched. */
    public void blockAll() {
        getGlassPane().setVisible(true);
    }

    /** Lets the window take input again. */
    public void unblockAll() {
        getGlassPane().setVisible(false);
    }

    /**
     * Shows the class capture: one tile a student, in the order given; a student whose screen
     * could not be had (a null image) gets a tile that says so.
     */
    public void setScreens(Map<String, ? extends Image> screens) {
        tiles.removeAll();
        for (Map.Entry<String, ? extends Image> e : screens.entrySet()) {
            JPanel tile = new JPanel(new BorderLayout(0, 4));
            tile.setName(e.getKey());
            JComponent screen;
            if (e.getValue() == null) {
                screen = new JLabel(RM.lookupMessage("screenCapture.class.noScreen"), SwingConstants.CENTER);
            } else {
                ScreenView view = new ScreenView();
                view.setImage(e.getValue());
                screen = view;
            }
            screen.setPreferredSize(TILE_SIZE);
            screen.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            tile.add(screen, BorderLayout.CENTER);
            tile.add(new JLabel(e.getKey(), SwingConstants.CENTER), BorderLayout.PAGE_END);
            tiles.add(tile);
        }
        tiles.revalidate();
        tiles.repaint();
        if (stopPresentation == null) {
            cards.show(content, CLASS_CARD);
        }
    }

    /**
     * Presents the handheld's screen, large, until the presentation is stopped: the window comes
     * to the front and fetches the screen again every second.
     */
    public void startPresentation(String name, INodeID node) {
        presentedNode = node;
        presentedName.setText(name);
        presented.setImage(null);
        setTitle(RM.getFormattedString("screenCapture.present.title", new Object[] {name}));
        stopPresentation = new AbstractAction(RM.lookupMessage("screenCapture.present.stop.text")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                endPresentation();
                close();
            }
        };
        cards.show(content, PRESENTATION_CARD);
        refresh();
        refreshTimer.start();
        setVisible(true);
        toFront();
        ScreenCaptureFrameManager.fireShouldUpdateState();
    }

    /** @return the action that stops the presentation, or null when none runs */
    public Action getStopPresentation() {
        return stopPresentation;
    }

    /** Stops the presentation, if one runs, and closes the window. */
    public void close() {
        endPresentation();
        setVisible(false);
        ScreenCaptureFrameManager.fireWindowClosing(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }

    private void endPresentation() {
        if (stopPresentation == null) {
            return;
        }
        refreshTimer.stop();
        stopPresentation = null;
        presentedNode = null;
        setTitle(RM.lookupMessage("screenCapture.class.title"));
        cards.show(content, CLASS_CARD);
        ScreenCaptureFrameManager.fireShouldUpdateState();
    }

    /** Fetches the presented screen away from the Swing thread, then shows it. */
    private void refresh() {
        final INodeID node = presentedNode;
        if (node == null || refreshing) {
            return;
        }
        refreshing = true;
        new SwingWorker<Image, Void>() {
            @Override
            protected Image doInBackground() throws LPException {
                try {
                    return CommProxyMux.getInstance().getScreen(node, false).getScreen();
                } catch (NodeNotResponsiveException e) {
                    throw new LPException(LPException.NOT_RESPONSIVE_CODE, e);
                } catch (NodeCommException e) {
                    throw new LPException(LPException.DEVICE_CODE, e);
                }
            }

            @Override
            protected void done() {
                refreshing = false;
                if (node != presentedNode) {
                    return;
                }
                try {
                    presented.setImage(get());
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (java.util.concurrent.ExecutionException e) {
                    LOG.log(Level.WARNING, "can't show the screen of " + node, e.getCause());
                    String code = e.getCause() instanceof LPException
                            ? ((LPException) e.getCause()).getErrorCode() : LPException.NOT_SUPPORTED_CODE;
                    stopPresentation.actionPerformed(null);
                    showWarningMessage(LPException.isDeviceException(code)
                            ? "warning.screencapture.presentation.svg.getfile"
                            : "warning.screencapture.presentation.scrn.connect", code);
                }
            }
        }.execute();
    }

    /** A handheld's screen, drawn as large as its place allows without changing its shape. */
    private static final class ScreenView extends JComponent {
        private static final long serialVersionUID = 1L;
        private Image image;

        void setImage(Image image) {
            this.image = image;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            if (image == null) {
                return;
            }
            int w = image.getWidth(null);
            int h = image.getHeight(null);
            double scale = Math.min((double) getWidth() / w, (double) getHeight() / h);
            int sw = (int) (w * scale);
            int sh = (int) (h * scale);
            g.drawImage(image, (getWidth() - sw) / 2, (getHeight() - sh) / 2, sw, sh, null);
        }
    }
}
