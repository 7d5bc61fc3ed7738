package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The status bar item of the document's settings changed them.
 */
public class StatusBarSettingsItemUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Carries nothing but its source.
     */
    public StatusBarSettingsItemUpdated(Object source) {
        super(source);
    }
}
