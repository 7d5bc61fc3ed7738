package com.ti.et.phoenix.app.view;

import java.util.Hashtable;

/**
 * A workspace menu bar whose menus and items the host can enable, disable or select by key.
 */
public interface IPhxMenuBar {

    /** Enables or disables the items, keyed by action name. */
    void updateMenuItems(Hashtable<String, Boolean> itemStates);

    /** Selects or deselects the items, keyed by action name. */
    void updateMenuItemsSelection(Hashtable<String, Boolean> itemStates);

    /** Enables or disables the menus, keyed by menu name. */
    void updateMenus(Hashtable<String, Boolean> menuStates);
}
