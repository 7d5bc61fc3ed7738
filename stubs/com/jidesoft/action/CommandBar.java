/*
 * Stand-in for JIDE's commercial CommandBar: a tool bar on plain Swing. Only the members the
 * workspaces call are here.
 */
package com.jidesoft.action;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JToolBar;

/** A non-floating tool bar that can push its last items to the far end. */
public class CommandBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    private boolean stretch;
    private boolean rearrangable = true;

    public CommandBar() {
        this("");
    }

    public CommandBar(String name) {
        super(name);
        setName(name);
        setFloatable(false);
    }

    /** Adds a glue, so that what is added after it sits at the far end of the bar. */
    public Component addExpansion() {
        return add(Box.createHorizontalGlue());
    }

    public void setStretch(boolean stretch) {
        // Only stored; in JIDE a stretched bar fills its row.
        this.stretch = stretch;
    }

    public boolean isRearrangable() {
        return rearrangable;
    }

    public void setRearrangable(boolean rearrangable) {
        this.rearrangable = rearrangable;
    }
}
