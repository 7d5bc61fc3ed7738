/*
 * The host's screen capture window, which gathers the screen captures taken (of a handheld's
 * screen, or of the program's own work area) so that the teacher can look at them.
 */
package com.ti.et.phoenix.screenCapture;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.awt.BorderLayout;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The screen capture window: the list of the captures taken, and the one picked shown at its own
 * size. A capture may be added from any thread; the window shows it and comes to the front.
 */
public final class ScreenShotWindow {

    /** The name of the window, for people and tests that look for it. */
    public static final String WINDOW_NAME = "screenShotWindow";

    /**
     * Built eagerly. The frame itself is made lazily, on the Swing thread.
     */
    private static final ScreenShotWindow INSTANCE = new ScreenShotWindow();

    /**
     * Guarded by its own lock because captures arrive from any thread. The Swing fields below are
     * touched only on the Swing thread.
     */
    private final List<BufferedImage> captures = new ArrayList<BufferedImage>();
    private final IResourceManagement rm = ResourceManagementFactory.getResourceManagement("appstrings", "/appicons/");
    private JFrame frame;
    private DefaultListModel<String> names;
    private JList<String> list;
    private JLabel view;

    private ScreenShotWindow() {
    }

    public static ScreenShotWindow getInstance() {
        return INSTANCE;
    }

    /** Adds the capture to the window, then shows it in the window at the front. */
    public void addScreenCapture(final BufferedImage image) {
        // The capture is stored before its name is queued, so names never outnumber captures. A
        // selected index therefore always has a capture.
        synchronized (captures) {
            captures.add(image);
        }
        // Stamped when the capture is added, not when it is shown.
        final Date taken = new Date();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                build();
                // Numbered from 1: the third capture in the list gets "3".
                names.addElement(rm.getFormattedString("screenCapture.window.item",
                        new Object[] {Integer.toString(names.size() + 1), DateFormat.getTimeInstance().format(taken)}));
                // Selecting the new name fires the selection listener, which shows the capture.
                list.setSelectedIndex(names.size() - 1);
                showWindow();
            }
        });
    }

    /** @return the captures taken, oldest first */
    public List<BufferedImage> getScreenCaptures() {
        synchronized (captures) {
            return new ArrayList<BufferedImage>(captures);
        }
    }

    /** Shows the window at the front; call on the Swing thread. */
    public void showWindow() {
        build();
        // Packed and placed only while hidden, because the platform location cannot be set on a
        // window that is showing.
        if (!frame.isVisible()) {
            frame.pack();
            frame.setLocationByPlatform(true);
            frame.setVisible(true);
        }
        frame.toFront();
    }

    private void build() {
        if (frame != null) {
            return;
        }
        frame = new JFrame(rm.lookupMessage("screenCapture.window.title"));
        frame.setName(WINDOW_NAME);
        // Hiding keeps the frame and its list, so later captures join the same list.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        names = new DefaultListModel<String>();
        list = new JList<String>(names);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        view = new JLabel(rm.lookupMessage("screenCapture.window.empty"), SwingConstants.CENTER);
        list.addListSelectionListener(e -> {
            int index = list.getSelectedIndex();
            if (index >= 0) {
                view.setText(null);
                // Takes the capture from a copy made under the lock. The index matches because
                // names and captures are kept in the same order.
                view.setIcon(new ImageIcon(getScreenCaptures().get(index)));
            }
        });
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), new JScrollPane(view));
        split.setDividerLocation(200);
        frame.getContentPane().add(split, BorderLayout.CENTER);
        frame.setSize(640, 400);
        // The preferred size is fixed so pack gives 640 by 400 instead of growing to fit a large
        // capture.
        frame.setPreferredSize(frame.getSize());
    }
}
