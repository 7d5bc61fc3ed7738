/*
 * Stand-in for JIDE's commercial StatusBar: a row of items on plain Swing. An item added with the
 * constraint "vary" takes the width that is left, "flexible" keeps its preferred width but may
 * shrink, and "fix" keeps its own width.
 */
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** A horizontal bar of status items. */
public class StatusBar extends JPanel {

    private static final long serialVersionUID = 1L;

    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
        setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    }

    @Override
    public void add(Component comp, Object constraints) {
        String c = "vary".equals(constraints) ? JideBoxLayout.VARY
                : "flexible".equals(constraints) ? JideBoxLayout.FLEXIBLE : JideBoxLayout.FIX;
        super.add(comp, c);
    }

    /** Empties the bar, so that a new set of items can be added. */
    public void refresh() {
        removeAll();
        revalidate();
        repaint();
    }
}
