package com.ti.et.components;

import com.jidesoft.swing.JideButton;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 * A flat button that opens a menu of its own: its icon, then its label, aligned left, as an item
 * in a column of menu buttons.
 */
public class MenuButton extends JideButton {

    private static final long serialVersionUID = 1L;

    public MenuButton(String label, Icon icon) {
        super(label, icon);
        // Left alignment lines up the icons of a column of buttons; the label sits to the right of
        // the icon.
        setHorizontalAlignment(SwingConstants.LEFT);
        setHorizontalTextPosition(SwingConstants.RIGHT);
    }
}
