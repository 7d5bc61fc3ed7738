package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The status bar item of the page and problem shown changed them.
 */
public class StatusBarPageProbItemUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries nothing but its source.
     */
    public StatusBarPageProbItemUpdated(Object source) {
        super(source);
    }
}
