/*
 * Holds a workspace's status bar listeners and passes scale and boldness events to each listener,
 * in adding order.
 */
package com.ti.et.phoenix.statusBar.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a workspace's status bar items, told in the order they were added.
 */
public class StatusBarItemListenerIterator {

    /**
     * Copy-on-write, so a listener may add listeners during a fire without a
     * ConcurrentModificationException. Those listeners join from the next event.
     */
    private final List<StatusBarItemListenerInterface> listeners = new CopyOnWriteArrayList<StatusBarItemListenerInterface>();

    public void addStatusBarItemListenerInterface(StatusBarItemListenerInterface listener) {
        // There is no duplicate check: a listener added twice hears each event twice.
        listeners.add(listener);
    }

    public void fireStatusBarScaleItemUpdated(StatusBarScaleItemUpdated e) {
        for (StatusBarItemListenerInterface listener : listeners) {
            listener.statusBarScaleItemUpdated(e);
        }
    }

    public void fireStatusBarBoldItemUpdated(StatusBarBoldItemUpdated e) {
        for (StatusBarItemListenerInterface listener : listeners) {
            listener.statusBarBoldItemUpdated(e);
        }
    }
}
