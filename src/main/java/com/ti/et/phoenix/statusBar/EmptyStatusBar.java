package com.ti.et.phoenix.statusBar;

/**
 * A status bar with one empty item.
 */
public class EmptyStatusBar extends AppStatusBar {

    private static final long serialVersionUID = 1L;

    public EmptyStatusBar() {
        // "vary" lets the item take the bar's spare width.
        add(new EmptyStatusBarItem(), "vary");
    }
}
