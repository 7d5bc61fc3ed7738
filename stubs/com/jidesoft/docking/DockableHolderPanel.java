/*
 * Stand-in for JIDE's commercial DockableHolderPanel: a panel that owns a DockingManager.
 */
package com.jidesoft.docking;

import javax.swing.JPanel;

/** The panel a docking perspective shows; its manager lays out frames and workspace. */
public class DockableHolderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DockingManager dockingManager;

    public DockableHolderPanel() {
        dockingManager = new DockingManager(this);
    }

    public DockingManager getDockingManager() {
        return dockingManager;
    }
}
