package com.ti.et.phoenix.app.view;

import com.jidesoft.action.CommandMenuBar;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.controller.IActionManager;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Base of the workspaces' menu bars: it keeps the workspace, its action manager and its menus by
 * name, and builds the Manage Handhelds submenu they share.
 */
public class MenuBar extends CommandMenuBar {

    private static final long serialVersionUID = 1L;

    /** The workspace of this menu bar. */
    protected IApplication mApp;
    /** The workspace's action manager. */
    protected IActionManager mActionManager;
    /** The menus by name. */
    protected Map<String, JComponent> menuMap = new HashMap<String, JComponent>();

    /** The items of the Manage Handhelds submenu, made by {@link #createManageHHSubmenu()}. */
    protected JTIMenuItem clearScratchpadItem;
    protected JTIMenuItem documentSettingsItem;
    protected JTIMenuItem enterPTTItem;
    protected JTIMenuItem exitPTTItem;

    public MenuBar(String name, IApplication app) {
        super(name);
        this.mApp = app;
        this.mActionManager = app.getActionManager();
    }

    /**
     * @return the Manage Handhelds submenu: clear handhelds, document settings, and enter and
     *         exit press-to-test, from the workspace's action manager
     */
    public JTIMenu createManageHHSubmenu() {
        // The submenu takes its texts from the host's resource manager, not the workspace's.
        JTIMenu menu = new JTIMenu(Application.getINSTANCE().getResourceManager(), "menu.manageHandhelds");
        // Each call makes new items and replaces these fields, so they hold the items of the
        // submenu built last.
        clearScratchpadItem = new JTIMenuItem(mActionManager.getAction("action.clearHandhelds"));
        documentSettingsItem = new JTIMenuItem(mActionManager.getAction("action.documentSettingsHH"));
        enterPTTItem = new JTIMenuItem(mActionManager.getAction("action.enterPressToTest"));
        exitPTTItem = new JTIMenuItem(mActionManager.getAction("action.exitPressToTest"));
        menu.add(clearScratchpadItem);
        menu.add(documentSettingsItem);
        // A separator parts the document jobs from the press-to-test ones.
        menu.addSeparator();
        menu.add(enterPTTItem);
        menu.add(exitPTTItem);
        return menu;
    }
}
