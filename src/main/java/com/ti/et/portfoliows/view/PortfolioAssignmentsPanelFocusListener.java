/*
 * Switches the assignments panel's border with the focus of the listened component: the in-focus
 * border on gain, the empty border on loss.
 */
package com.ti.et.portfoliows.view;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Outlines the assignments panel while its tree has the focus.
 */
public class PortfolioAssignmentsPanelFocusListener implements FocusListener {

    private final PortfolioAssignmentsPanel panel;

    public PortfolioAssignmentsPanelFocusListener(PortfolioAssignmentsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.setInFocusBorder();
    }

    @Override
    public void focusLost(FocusEvent e) {
        // Runs on every focus loss, temporary ones included, since the event is not checked.
        panel.setEmptyBorder();
    }
}
