/*
 * Stand-in for JIDE's commercial CommandMenuBar: a menu bar on plain Swing. Only the members the
 * workspaces call are here.
 */
package com.jidesoft.action;

import javax.swing.JMenuBar;

/** A plain menu bar with the two layout flags the workspaces set. */
public class CommandMenuBar extends JMenuBar {

    private static final long serialVersionUID = 1L;

    private boolean rearrangable = true;
    private boolean chevronAlwaysVisible;

    public CommandMenuBar() {
        super();
    }

    public CommandMenuBar(String name) {
        super();
        setName(name);
    }

    public boolean isRearrangable() {
        return rearrangable;
    }

    public void setRearrangable(boolean rearrangable) {
        this.rearrangable = rearrangable;
    }

    public void setChevronAlwaysVisible(boolean chevronAlwaysVisible) {
        // Only stored; no chevron is ever drawn.
        this.chevronAlwaysVisible = chevronAlwaysVisible;
    }
}
