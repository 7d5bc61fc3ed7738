package com.ti.et.app.actions.view;

/**
 * An action with an on/off state, shown by check box menu items and toggle buttons.
 */
public interface ToggleAbstractAction {

    /**
     * True when the action is on, false when off.
     */
    boolean getToggleState();

    void setToggleState(boolean state);
}
