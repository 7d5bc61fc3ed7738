package com.ti.et.phoenix.app.view;

import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The host window: it shows the current perspective's menu bar and content, above them the bar
 * the workspaces share and under them the host's status strip, both of which stay while the
 * perspectives change.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final PerspectiveManager perspectiveManager;
    private final AppToolBar appToolBar = new AppToolBar();
    private final JPanel content = new JPanel(new BorderLayout());
    private final JPanel statusStrip = new JPanel(new FlowLayout(FlowLayout.TRAILING, 10, 0));
    private final JPanel globalBar = new JPanel(new BorderLayout());

    public MainFrame(final Application app) {
        super(ProductConfig.getAppTitle());
        // The perspective manager is given this frame so that switching shows the new perspective
        // in it.
        perspectiveManager = new PerspectiveManager(this);
        JPanel root = new JPanel(new BorderLayout());
        // The shared bar and the status strip sit outside the content panel, so showContent, which
        // empties only that panel, leaves them in place.
        root.add(globalBar, BorderLayout.PAGE_START);
        root.add(content, BorderLayout.CENTER);
        root.add(statusStrip, BorderLayout.PAGE_END);
        setContentPane(root);
        // Swing does nothing on close, so closing the window always goes through app.exit(), which
        // decides whether the program ends.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                app.exit();
            }
        });
        setSize(new Dimension(1200, 800));
        // Null centers the window on the screen.
        setLocationRelativeTo(null);
    }

    public PerspectiveManager getPerspectiveManager() {
        return perspectiveManager;
    }

    public AppToolBar getAppToolBar() {
        return appToolBar;
    }

    /** @return the bar above every perspective that holds the tool bar the workspaces share */
    public JPanel getGlobalBar() {
        return globalBar;
    }

    /** @return the strip under every perspective that holds the host's status items */
    public JPanel getStatusStrip() {
        return statusStrip;
    }

    /** Shows the perspective's menu bar and content. */
    public void showPerspective(IPerspective perspective) {
        showContent(perspective.getMenuBar(), perspective.getContent());
        updateTitle(perspective.getDisplayName());
    }

    /** Shows the menu bar and content given, in place of what is shown. */
    public void showContent(JMenuBar menuBar, JComponent component) {
        setJMenuBar(menuBar);
        // The old content is removed first so only one perspective's content shows; a shown
        // container needs revalidate and repaint after its children change.
        content.removeAll();
        content.add(component, BorderLayout.CENTER);
        content.revalidate();
        content.repaint();
    }

    /** Titles the window with the product and the workspace shown. */
    public void updateTitle(String workspace) {
        // Without a workspace the title is the product alone; otherwise it reads product + " - " +
        // workspace.
        setTitle(workspace == null ? ProductConfig.getAppTitle() : ProductConfig.getAppTitle() + " - " + workspace);
    }
}
