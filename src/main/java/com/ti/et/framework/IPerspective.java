package com.ti.et.framework;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.status.StatusBar;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

/**
 * A workspace's face in the host window: its menu bar, tool bar, panels, working area and status
 * bar, shown while it is the current perspective.
 */
public interface IPerspective {

    /** @return the key the host switches to, such as "classroom" */
    String getKey();

    /**
     * Shown to the user; the host switches by getKey instead.
     */
    String getDisplayName();

    String getDescription();

    /** Builds the perspective's components; called once, before it is first shown. */
    void init();

    /**
     * DockingPerspective keeps this as a flag that is set from outside.
     */
    boolean isLoaded();

    /** @return the tool bar, panels, working area and status bar in one component */
    JComponent getContent();

    JMenuBar getMenuBar();

    JComponent getToolBar();

    StatusBar getStatusBar();

    /** @return the panel registered under the key, or null */
    JComponent getPanel(String key);

    JComponent getWorkingArea();

    DockableFrame getLeftPanel();

    /** @return whether the host may switch away from this perspective now */
    boolean canSwitchPerspective();

    /** Moves the keyboard focus to the next part of the perspective. */
    void navigatePerspective(int direction);
}
