/*
 * Stand-in for JIDE's commercial DockableFrameEvent: the event a DockableFrame sends its
 * listeners.
 */
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.awt.AWTEvent;

/** An activation change of a DockableFrame. */
public class DockableFrameEvent extends AWTEvent {

    private static final long serialVersionUID = 1L;

    public static final int DOCKABLE_FRAME_ACTIVATED = AWTEvent.RESERVED_ID_MAX + 1;
    public static final int DOCKABLE_FRAME_DEACTIVATED = AWTEvent.RESERVED_ID_MAX + 2;

    public DockableFrameEvent(DockableFrame source, int id) {
        super(source, id);
    }
}
