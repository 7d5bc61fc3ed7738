package com.ti.et.phoenix.app.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;

/**
 * The actions of a delegate, by name.
 */
public interface IActionManager {

    /** @return the action registered under the name, or null */
    MasterBaseAbstractAction getAction(String name);

    /** Creates the delegate's actions. */
    void initActions();

    /** Enables the actions registered under the names; names of no action are skipped. */
    void enableActions(String[] names);
}
