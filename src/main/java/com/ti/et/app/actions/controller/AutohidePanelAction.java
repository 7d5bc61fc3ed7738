package com.ti.et.app.actions.controller;

import com.jidesoft.docking.DockableFrame;
import com.ti.et.app.actions.view.ToggleAbstractAction;
import com.ti.et.phoenix.app.IApplication;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Hides a perspective's left panel to the side, or shows it again.
 */
public class AutohidePanelAction extends MasterBaseAbstractAction implements ToggleAbstractAction {

    private static final long serialVersionUID = 1L;

    private DockableFrame panel;

    public AutohidePanelAction(IApplication app, String key) {
        super(app.getResourceManager(), key);
        // Off and disabled until init binds a panel.
        setToggleState(false);
        setEnabled(false);
    }

    public boolean getToggleState() {
        // An unset or non-Boolean selected value reads as off.
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    public void setToggleState(boolean state) {
        putValue(Action.SELECTED_KEY, state);
    }

    /** Binds the action to the panel it hides; it is enabled when the panel may be hidden. */
    public void init(DockableFrame leftPanel) {
        this.panel = leftPanel;
        // init(null) unbinds: the action is off, disabled and does nothing.
        setToggleState(leftPanel != null && leftPanel.isAutohide());
        setEnabled(leftPanel != null && leftPanel.isAutohidable());
    }

    public void actionPerformed(ActionEvent e) {
        if (panel != null) {
            // Read from the panel, not the toggle, so a panel changed elsewhere toggles correctly.
            boolean hide = !panel.isAutohide();
            panel.setAutohide(hide);
            setToggleState(hide);
        }
    }
}
