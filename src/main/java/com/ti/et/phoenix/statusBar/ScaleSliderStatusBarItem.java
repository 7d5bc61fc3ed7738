package com.ti.et.phoenix.statusBar;

import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.statusBar.controller.StatusBarScaleItemUpdated;

/**
 * The status bar slider of the scale of the handheld view, within the workspace's limits; the
 * workspace's status bar listeners hear the scale chosen.
 */
public class ScaleSliderStatusBarItem extends SliderStatusBarItem {

    private static final long serialVersionUID = 1L;

    private final ADocumentApplication app;

    /**
     * @param app the workspace, which gives the limits and the scale shown first
     */
    public ScaleSliderStatusBarItem(ADocumentApplication app) {
        // A starting value outside the limits begins at the nearest limit and is rounded to a
        // whole percent.
        super("handheldScale", "statusBar.handheldScale.text", app.getMinHandheldScaling(),
                app.getMaxHandheldScaling(), app.getHandheldScalingValue());
        this.app = app;
    }

    @Override
    protected void valueChosen(int value) {
        // Only a value the user has settled on arrives here, not every step of a drag.
        app.focusManager().getStatusBarItemListenerIterator()
                .fireStatusBarScaleItemUpdated(new StatusBarScaleItemUpdated(this, value));
    }
}
