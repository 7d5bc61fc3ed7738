package com.ti.et.app.actions.view;

import javax.swing.Action;

/**
 * A menu item made from an action. The platform rules for mnemonics come from the class record's
 * menu item, which this extends.
 */
public class JTIMenuItem extends com.ti.et.classws.gui.classrecord.JTIMenuItem {

    private static final long serialVersionUID = 1L;

    public JTIMenuItem(Action action) {
        super(action);
        // Only a String ObjectName value names the component; any other value, or none, leaves the
        // name as it was.
        if (action != null && action.getValue("ObjectName") instanceof String) {
            setName((String) action.getValue("ObjectName"));
        }
    }

    public JTIMenuItem(String label) {
        super(label);
    }
}
