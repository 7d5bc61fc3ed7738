package com.ti.et.phoenix.statusBar;

import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.statusBar.controller.StatusBarBoldItemUpdated;

/**
 * The status bar slider of the boldness of the computer view, within the workspace's limits; the
 * workspace's status bar listeners hear the boldness chosen.
 */
public class BoldnessSliderStatusBarItem extends SliderStatusBarItem {

    private static final long serialVersionUID = 1L;

    private final ADocumentApplication app;

    /**
     * @param app the workspace, which gives the limits and the boldness shown first
     */
    public BoldnessSliderStatusBarItem(ADocumentApplication app) {
        // A starting value outside the limits begins at the nearest limit and is rounded to a
        // whole percent.
        super("boldness", "statusBar.boldness.text", app.getMinBoldness(), app.getMaxBoldness(),
                app.getNormalBoldnessValue());
        this.app = app;
    }

    @Override
    protected void valueChosen(int value) {
        // Only a value the user has settled on arrives here, not every step of a drag.
        app.focusManager().getStatusBarItemListenerIterator()
                .fireStatusBarBoldItemUpdated(new StatusBarBoldItemUpdated(this, value));
    }
}
