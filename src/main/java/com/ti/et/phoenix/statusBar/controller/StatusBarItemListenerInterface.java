/*
 * One callback per status bar event class; an implementer must supply all seven.
 */
package com.ti.et.phoenix.statusBar.controller;

/**
 * Told when an item of a workspace's status bar changes a value.
 */
public interface StatusBarItemListenerInterface {

    void statusBarPageProbItemUpdated(StatusBarPageProbItemUpdated e);

    void statusBarSettingsItemUpdated(StatusBarSettingsItemUpdated e);

    void statusBarApplicationStateItemUpdated(StatusBarApplicationStateItemUpdated e);

    /**
     * Only this callback and the boldness one are fired by StatusBarItemListenerIterator.
     */
    void statusBarScaleItemUpdated(StatusBarScaleItemUpdated e);

    void statusBarBoldItemUpdated(StatusBarBoldItemUpdated e);

    void statusBarZoomItemUpdated(StatusBarZoomItemUpdated e);

    void statusBarAngleModeUpdated(StatusBarAngleModeUpdated e);
}
