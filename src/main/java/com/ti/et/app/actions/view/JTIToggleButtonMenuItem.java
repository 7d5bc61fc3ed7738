package com.ti.et.app.actions.view;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A check box menu item that shows the on/off state of its action.
 */
public class JTIToggleButtonMenuItem extends JCheckBoxMenuItem {

    private static final long serialVersionUID = 1L;

    public JTIToggleButtonMenuItem(Action action) {
        super(action);
        // As in JTIMenuItem, a String ObjectName value names the component; otherwise the name is
        // left as Swing set it.
        if (action != null && action.getValue("ObjectName") instanceof String) {
            setName((String) action.getValue("ObjectName"));
        }
    }
}
