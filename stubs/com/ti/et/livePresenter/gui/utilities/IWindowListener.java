/*
 * Stand-in for the Live Presenter's listener of its screen capture windows.
 */
package com.ti.et.livePresenter.gui.utilities;

import java.awt.event.WindowEvent;

/**
 * Told when a screen capture window closes, and when a presentation starts or stops.
 */
public interface IWindowListener {

    /** A presentation started or stopped: what may be done now has changed. */
    void shouldUpdateState();

    /** A screen capture window is closing. */
    void windowClosing(WindowEvent evt);
}
