package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The boldness slider of the status bar set the boldness of the computer view.
 */
public class StatusBarBoldItemUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    private final double boldValue;

    /**
     * @param boldValue the boldness chosen, in percent
     */
    public StatusBarBoldItemUpdated(Object source, double boldValue) {
        super(source);
        // Held as a double, though the sliders give whole percents; 150 means 150%.
        this.boldValue = boldValue;
    }

    /** @return the boldness chosen, in percent */
    public double getBoldValue() {
        return boldValue;
    }
}
