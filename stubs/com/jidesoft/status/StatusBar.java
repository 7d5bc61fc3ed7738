/*
 * Stand-in for JIDE's commercial StatusBar: a row of items on plain Swing. An item added with the
 * constraint "vary" (or "flexible") takes the width that is left; "fix" keeps its own width.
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
        String c = "vary".equals(constraints) || "flexible".equals(constraints)
                ? JideBoxLayout.VARY : JideBoxLayout.FIX;
        super.add(comp, c);
    }

    /** Empties the bar, so that a new set of items can be added. */
    public void refresh() {
        removeAll();
        revalidate();
        repaint();
    }
}
