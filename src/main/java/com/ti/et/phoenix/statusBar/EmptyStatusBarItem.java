package com.ti.et.phoenix.statusBar;

import com.jidesoft.status.StatusBarItem;

import javax.swing.JLabel;

/**
 * A status bar item that shows nothing and fills the width it is given.
 */
public class EmptyStatusBarItem extends StatusBarItem {

    private static final long serialVersionUID = 1L;

    public EmptyStatusBarItem() {
        super("empty");
        // A space rather than empty text gives the label a height, so the bar does not collapse.
        add(new JLabel(" "));
    }
}
