/*
 * Stand-in for JIDE's commercial DockableFrameAdapter: an empty DockableFrameListener to extend.
 */
package com.jidesoft.docking.event;

/** Does nothing on each event; subclasses override what they need. */
public class DockableFrameAdapter implements DockableFrameListener {

    public void dockableFrameActivated(DockableFrameEvent event) {
    }

    public void dockableFrameDeactivated(DockableFrameEvent event) {
    }
}
