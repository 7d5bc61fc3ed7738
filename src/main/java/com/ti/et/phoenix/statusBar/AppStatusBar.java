package com.ti.et.phoenix.statusBar;

import com.jidesoft.status.StatusBar;

/**
 * Base of the workspaces' status bars.
 */
public class AppStatusBar extends StatusBar {

    /**
     * Adds no items of its own; each subclass adds its items.
     */
    private static final long serialVersionUID = 1L;
}
