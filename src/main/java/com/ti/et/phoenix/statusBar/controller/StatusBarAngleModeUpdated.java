package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The status bar item of the angle mode (degrees or radians) changed it.
 */
public class StatusBarAngleModeUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries nothing but its source.
     */
    public StatusBarAngleModeUpdated(Object source) {
        super(source);
    }
}
