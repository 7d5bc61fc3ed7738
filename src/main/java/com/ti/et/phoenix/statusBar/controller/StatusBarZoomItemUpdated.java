package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The status bar item of the zoom changed it.
 */
public class StatusBarZoomItemUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries nothing but its source.
     */
    public StatusBarZoomItemUpdated(Object source) {
        super(source);
    }
}
