/*
 * Stand-in for the Live Presenter's register of the listeners of its screen capture windows.
 */
package com.ti.et.livePresenter.gui.utilities;

import java.awt.event.WindowEvent;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners of the screen capture windows when one closes and when a presentation
 * starts or stops.
 */
public final class ScreenCaptureFrameManager {

    private static final CopyOnWriteArrayList<IWindowListener> LISTENERS = new CopyOnWriteArrayList<IWindowListener>();

    private ScreenCaptureFrameManager() {
    }

    public static void addWindowListener(IWindowListener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    /** Tells the listeners that a presentation started or stopped. */
    public static void fireShouldUpdateState() {
        for (IWindowListener l : LISTENERS) {
            l.shouldUpdateState();
        }
    }

    /** Tells the listeners that a screen capture window is closing. */
    public static void fireWindowClosing(WindowEvent evt) {
        for (IWindowListener l : LISTENERS) {
            l.windowClosing(evt);
        }
    }
}
