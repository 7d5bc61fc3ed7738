package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The status bar item of the application's state changed what it shows.
 */
public class StatusBarApplicationStateItemUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries nothing but its source.
     */
    public StatusBarApplicationStateItemUpdated(Object source) {
        super(source);
    }
}
