package com.ti.et.app.actions.view;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

/**
 * A radio button menu item made from an action.
 */
public class JTIRadioButtonMenuItem extends JRadioButtonMenuItem {

    private static final long serialVersionUID = 1L;

    /**
     * Swing takes the label, icon and enabled state from the action.
     */
    public JTIRadioButtonMenuItem(Action action) {
        super(action);
    }
}
