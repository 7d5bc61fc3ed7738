package com.ti.et.plaf;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * The panel of a workspace's working area that shows a document or its preview.
 */
public class PreviewPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Passes only the layout on to JPanel.
     */
    public PreviewPanel(LayoutManager layout) {
        super(layout);
    }
}
