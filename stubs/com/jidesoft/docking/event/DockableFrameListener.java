/*
 * Stand-in for JIDE's commercial DockableFrameListener: told when a DockableFrame gets or loses
 * the keyboard focus.
 */
package com.jidesoft.docking.event;

import java.util.EventListener;

/** Listener of a frame's activation. */
public interface DockableFrameListener extends EventListener {

    void dockableFrameActivated(DockableFrameEvent event);

    void dockableFrameDeactivated(DockableFrameEvent event);
}
