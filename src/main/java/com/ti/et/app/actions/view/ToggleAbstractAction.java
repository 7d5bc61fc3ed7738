package com.ti.et.app.actions.view;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.Action;

/**
 * An action with an on/off state, shown by check box menu items and toggle buttons.
 */
public abstract class ToggleAbstractAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public ToggleAbstractAction() {
        super();
        setToggleState(false);
    }

    public ToggleAbstractAction(IResourceManagement resourceManagement, String key) {
        super(resourceManagement, key);
        setToggleState(false);
    }

    public boolean getToggleState() {
        return Boolean.TRUE.equals(getValue(Action.SELECTED_KEY));
    }

    public void setToggleState(boolean state) {
        putValue(Action.SELECTED_KEY, state);
    }
}
