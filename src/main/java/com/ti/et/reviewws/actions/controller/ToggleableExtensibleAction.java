package com.ti.et.reviewws.actions.controller;

import com.ti.et.reviewws.ReviewApplication;

import javax.swing.Action;

/**
 * An {@link ExtensibleAction} with an on/off state, which is its buddy action's state.
 */
public class ToggleableExtensibleAction extends ExtensibleAction {

    private static final long serialVersionUID = 1L;

    /**
     * @param selected the state while no data view offers the action
     */
    public ToggleableExtensibleAction(ReviewApplication app, String key, boolean selected) {
        super(app, key);
        putValue("Toggle", Boolean.TRUE);
        // The buddy was bound in the super constructor, so the given state applies only when no
        // data view offers the action.
        if (getBuddy() == null) {
            putValue(Action.SELECTED_KEY, selected);
        }
    }

    @Override
    protected void follow() {
        super.follow();
        if (getBuddy() != null) {
            // A buddy with no selected value counts as off.
            putValue(Action.SELECTED_KEY, Boolean.TRUE.equals(getBuddy().getValue(Action.SELECTED_KEY)));
        }
    }
}
