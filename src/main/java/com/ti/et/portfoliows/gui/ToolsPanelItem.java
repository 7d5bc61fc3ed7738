package com.ti.et.portfoliows.gui;

/**
 * A panel of the Portfolio workspace's working area; it is the Class workspace's tool panel item.
 */
public abstract class ToolsPanelItem extends com.ti.et.classws.gui.ToolsPanelItem {

    /**
     * Only the serialization version is declared; all behaviour comes from the Class workspace's
     * tool panel item.
     */
    private static final long serialVersionUID = 1L;
}
