package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.view.JTIHelpMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.util.Map;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Builds the Help menu that every workspace shows, from the host's help actions.
 */
public class HelpMenuFactory {

    private final IResourceManagement resourceManagement;

    public HelpMenuFactory(IResourceManagement resourceManagement) {
        this.resourceManagement = resourceManagement;
    }

    /**
     * @param menuKey the resource key of the menu
     * @param items   the workspace's items by action name; the help items are added to it
     * @param actions the help actions by name, as the workspace holds them
     */
    public JTIHelpMenu constructHelpMenu(String menuKey, Map<String, JMenuItem> items,
            Map<String, ? extends Action> actions) {
        JTIHelpMenu menu = new JTIHelpMenu(resourceManagement, menuKey);
        // Menu order follows HelpActions, not the map; a name with no action in the map is left
        // out of both the menu and items.
        for (String name : AppActionManager.HelpActions) {
            Action action = actions.get(name);
            if (action != null) {
                JTIMenuItem item = new JTIMenuItem(action);
                menu.add(item);
                // Each item is put under its action name, replacing an item already there under
                // that name.
                items.put(name, item);
            }
        }
        return menu;
    }
}
