package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the action managers: subclasses create their actions in {@link #initActions()} and
 * register them by name in {@link #addActionsToVector()}.
 */
public class ActionManagerAdapter implements IActionManager {

    /** The actions by name; a name may map to null. */
    protected Map<String, MasterBaseAbstractAction> actionsMap = new HashMap<String, MasterBaseAbstractAction>();

    public void initActions() {
    }

    /** Registers the actions in {@link #actionsMap}. */
    public void addActionsToVector() {
    }

    /**
     * Returns null both for a name never registered and for a name registered with null.
     */
    public MasterBaseAbstractAction getAction(String name) {
        return actionsMap.get(name);
    }

    public void enableActions(String[] names) {
        setEnabled(names, true);
    }

    /** Disables the actions registered under the names; names of no action are skipped. */
    public void disableActions(String[] names) {
        setEnabled(names, false);
    }

    /**
     * The names array itself must not be null, or the loop throws a NullPointerException;
     * unregistered names and null actions are skipped.
     */
    private void setEnabled(String[] names, boolean enabled) {
        for (String name : names) {
            MasterBaseAbstractAction action = getAction(name);
            if (action != null) {
                action.setEnabled(enabled);
            }
        }
    }
}
