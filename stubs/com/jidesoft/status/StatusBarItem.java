/*
 * Stand-in for JIDE's commercial StatusBarItem: one cell of a StatusBar on plain Swing.
 */
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JPanel;

/** A cell of the status bar with an optional preferred width. */
public class StatusBarItem extends JPanel {

    private static final long serialVersionUID = 1L;

    private int preferredWidth = -1;

    public StatusBarItem() {
        this("");
    }

    public StatusBarItem(String name) {
        super(new BorderLayout());
        setName(name);
    }

    public int getPreferredWidth() {
        return preferredWidth;
    }

    public void setPreferredWidth(int width) {
        this.preferredWidth = width;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (preferredWidth > 0) {
            size.width = preferredWidth;
        }
        return size;
    }
}
