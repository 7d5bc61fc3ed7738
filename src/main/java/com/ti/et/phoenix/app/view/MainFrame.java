package com.ti.et.phoenix.app.view;

import com.ti.et.framework.IPerspective;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.ProductConfig;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * The host window: it shows the current perspective's menu bar and content.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    private final PerspectiveManager perspectiveManager;
    private final AppToolBar appToolBar = new AppToolBar();
    private final JPanel content = new JPanel(new BorderLayout());

    public MainFrame(final Application app) {
        super(ProductConfig.getAppTitle());
        perspectiveManager = new PerspectiveManager(this);
        setContentPane(content);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                app.exit();
            }
        });
        setSize(new Dimension(1200, 800));
        setLocationRelativeTo(null);
    }

    public PerspectiveManager getPerspectiveManager() {
        return perspectiveManager;
    }

    public AppToolBar getAppToolBar() {
        return appToolBar;
    }

    /** Shows the perspective's menu bar and content. */
    public void showPerspective(IPerspective perspective) {
        showContent(perspective.getMenuBar(), perspective.getContent());
        updateTitle(perspective.getDisplayName());
    }

    /** Shows the menu bar and content given, in place of what is shown. */
    public void showContent(JMenuBar menuBar, JComponent component) {
        setJMenuBar(menuBar);
        content.removeAll();
        content.add(component, BorderLayout.CENTER);
        content.revalidate();
        content.repaint();
    }

    /** Titles the window with the product and the workspace shown. */
    public void updateTitle(String workspace) {
        setTitle(workspace == null ? ProductConfig.getAppTitle() : ProductConfig.getAppTitle() + " - " + workspace);
    }
}
