package com.ti.et.phoenix.statusBar.controller;

import java.util.EventObject;

/**
 * The scale slider of the status bar set the scale of the handheld view.
 */
public class StatusBarScaleItemUpdated extends EventObject {

    private static final long serialVersionUID = 1L;

    private final double scaleValue;

    /**
     * @param scaleValue the scale chosen, in percent
     */
    public StatusBarScaleItemUpdated(Object source, double scaleValue) {
        // Held as a double, though the sliders give whole percents; 150 means 150%.
        super(source);
        this.scaleValue = scaleValue;
    }

    /** @return the scale chosen, in percent */
    public double getScaleValue() {
        return scaleValue;
    }
}
