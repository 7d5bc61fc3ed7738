package com.ti.et.app.nav.view;

import com.ti.eps.nav.host.actionSupport.NameFormat;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIButtonGroup;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIRadioButtonMenuItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.EnumMap;
import java.util.Map;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The "Student Name Format" submenu: one radio item for each way students' names are shown.
 * Choosing one makes it the format of every workspace; the item of the format in use is checked
 * each time the menu opens. Its strings are the "nav" delegate's.
 */
public class StudentFormatMenu extends JTIMenu {

    private static final long serialVersionUID = 1L;

    /**
     * Each item's key is this key, a dot and the format constant's name, so every constant needs
     * its strings under that key.
     */
    private static final String KEY = "action.navigatorws.classroom.nameFormat";

    private final Map<NameFormat, JTIRadioButtonMenuItem> items = new EnumMap<NameFormat, JTIRadioButtonMenuItem>(NameFormat.class);

    /**
     * @param app the workspace whose menu bar shows the menu
     */
    public StudentFormatMenu(IApplication app) {
        // The "nav" delegate's resources are used, not the workspace's own, so every workspace's
        // menu shows the same strings.
        this(app.getParentApp().getAppDelegateManager().getDelegate("nav").getResourceManager());
    }

    private StudentFormatMenu(IResourceManagement rm) {
        super(rm, KEY);
        JTIButtonGroup group = new JTIButtonGroup();
        // One item per constant, in declaration order; a new constant gets an item here without
        // further changes.
        for (NameFormat format : NameFormat.values()) {
            JTIRadioButtonMenuItem item = new JTIRadioButtonMenuItem(new NameFormatAction(rm, format));
            group.add(item);
            add(item);
            items.put(format, item);
        }
        addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                // The check is set each time the menu opens, since the format may have been
                // changed from another workspace's menu. Checking one item of the group unchecks
                // the rest.
                items.get(NameFormatManager.getCurrenNameFormat()).setSelected(true);
            }

            public void menuDeselected(MenuEvent e) {
            }

            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Makes one name format the current one. */
    private static class NameFormatAction extends MasterBaseAbstractAction {
        private static final long serialVersionUID = 1L;

        private final NameFormat format;

        NameFormatAction(IResourceManagement rm, NameFormat format) {
            super(rm, KEY + "." + format.name());
            this.format = format;
        }

        public void actionPerformed(ActionEvent e) {
            // This changes the format for every workspace. Checking the item is left to the button
            // group and the next opening.
            NameFormatManager.setCurrentNameFormat(format);
        }
    }
}
