package com.ti.et.commonui;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The panel a workspace shows in place of its working area when it has nothing to show, such as
 * no class selected or a class without students and assignments: a background image with an
 * icon and a tip telling the teacher what to do first. The three resource keys name, in the
 * workspace's bundle, the background image file, the icon file and the tip's text.
 */
public class WorkspaceTooltipsPanel {

    private final JPanel contentPane;

    /**
     * @param app the workspace whose bundle holds the keys
     * @param backgroundKey the key of the background image's file name
     * @param imageKey the key of the icon's file name
     * @param textKey the key of the tip's text
     */
    public WorkspaceTooltipsPanel(IApplication app, String backgroundKey, String imageKey, String textKey) {
        IResourceManagement rm = app.getResourceManager();
        ImageIcon background = rm.getImageIcon(backgroundKey);
        // A missing background image leaves a plain panel.
        final Image backgroundImage = background == null ? null : background.getImage();
        contentPane = new JPanel(new BorderLayout()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                // The panel paints its own background first; the image is drawn over it.
                super.paintComponent(g);
                if (backgroundImage != null) {
                    // Stretched to the panel's size, not kept in proportion. The panel is the
                    // observer, so it repaints once the image has loaded.
                    g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
                }
            }
        };
        // The text key serves as the panel's component name.
        contentPane.setName(textKey);
        // HTML lets the label wrap and centre the lines. The message goes in as it stands, so any
        // markup in it is rendered.
        JLabel tip = new JLabel("<html><div style='text-align:center'>" + rm.lookupMessage(textKey) + "</div></html>",
                rm.getImageIcon(imageKey), SwingConstants.CENTER);
        // The text sits under the icon, centred.
        tip.setVerticalTextPosition(SwingConstants.BOTTOM);
        tip.setHorizontalTextPosition(SwingConstants.CENTER);
        tip.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.add(tip, BorderLayout.CENTER);
    }

    /** @return the panel to show */
    public JPanel getContentPane() {
        return contentPane;
    }
}
