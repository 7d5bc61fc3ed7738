package com.ti.et.classws.gui;

/**
 * A panel with a title line above its content, as the Portfolio workspace's tables have; the
 * Class workspace's roster table is one.
 */
public class LabeledPanel extends com.ti.et.portfoliows.gui.LabeledPanel {

    /**
     * Adds nothing to the Portfolio workspace's panel.
     */
    private static final long serialVersionUID = 1L;
}
