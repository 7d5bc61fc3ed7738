package com.ti.et.phoenix.app.view;

import com.ti.et.phoenix.toolpalette.PhxToolBar;

import javax.swing.Action;

/**
 * The items the host puts at the head of every workspace's tool bar.
 */
public class AppToolBar {

    /** Adds a button for each of the host's shared actions to the tool bar. */
    public void addAppToolBarItems(PhxToolBar toolBar, Action... actions) {
        for (Action action : actions) {
            // Null actions are skipped; buttons follow the order of the actions given.
            if (action != null) {
                toolBar.createToolBarButton(action);
            }
        }
    }
}
