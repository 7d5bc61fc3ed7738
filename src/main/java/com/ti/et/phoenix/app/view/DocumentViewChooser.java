package com.ti.et.phoenix.app.view;

import com.jidesoft.swing.JideMenu;
import com.ti.et.phoenix.app.IDocumentApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.utils.MessageUtils;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Makes the menu that shows the current document in handheld view or in computer view: a submenu
 * of a View menu, or a menu button at the end of a tool bar. Its items are the workspace's
 * "action.handheldView" and "action.computerView"; the one of the current document's view is
 * checked when the menu opens.
 */
public class DocumentViewChooser {

    private final IDocumentApplication app;
    private final boolean inMenuBar;

    /**
     * @param app the workspace
     * @param inMenuBar true for a submenu of the menu bar, false for a tool bar button
     */
    public DocumentViewChooser(IDocumentApplication app, boolean inMenuBar) {
        this.app = app;
        this.inMenuBar = inMenuBar;
    }

    /** @return a new menu with the two view items */
    public JideMenu getDocumentViewMenu() {
        final JideMenu menu = new JideMenu(MessageUtils.lookupMessage("menu.documentView.text"));
        // The tool bar menu's name ends in "Button", so the two menus never share a name.
        menu.setName(MessageUtils.lookupMessage("menu.documentView.name") + (inMenuBar ? "" : "Button"));
        if (inMenuBar) {
            // Only the menu bar menu gets a mnemonic.
            menu.setMnemonic(MessageUtils.lookupMnemonic("menu.documentView.mnemonic"));
        }
        final JRadioButtonMenuItem handheld = new JRadioButtonMenuItem(app.getActionManager().getAction("action.handheldView"));
        final JRadioButtonMenuItem computer = new JRadioButtonMenuItem(app.getActionManager().getAction("action.computerView"));
        // In one button group the two items are exclusive, so checking one unchecks the other.
        ButtonGroup group = new ButtonGroup();
        group.add(handheld);
        group.add(computer);
        menu.add(handheld);
        menu.add(computer);
        // The checked item is set each time the menu opens, because the view of the current
        // document may have changed elsewhere.
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                // A focus manager that does not know documents counts as having no current
                // document.
                DocController current = app.getFocusManager() instanceof IDocFocusManager
                        ? ((IDocFocusManager) app.getFocusManager()).getCurrentDocController() : null;
                if (current == null) {
                    // With no current document, neither item is checked.
                    group.clearSelection();
                } else if (current.getDocumentMode().isDeviceMode()) {
                    handheld.setSelected(true);
                } else {
                    computer.setSelected(true);
                }
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
        return menu;
    }
}
