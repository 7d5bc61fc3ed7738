package com.ti.et.classws.gui.utilities;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Base of the buttons' actions of the class record's data viewer. An action reads its label and
 * mnemonic from the Class workspace's strings under its key: key.text and key.mnemonic.
 */
public abstract class DataViewerAbstractAction extends AbstractAction {

    /**
     * Only a serialization version; the class adds no state of its own.
     */
    private static final long serialVersionUID = 1L;

    /** An action that sets up its strings itself, through {@link #setupProperties(Action, String)}. */
    public DataViewerAbstractAction() {
        super();
    }

    /**
     * @param key the action's key in the Class workspace's strings
     */
    public DataViewerAbstractAction(String key) {
        super();
        // The constructor calls the overridable setupProperties, so an override runs before a
        // subclass's own fields are set.
        setupProperties(this, key);
    }

    /** Gives the action the label and mnemonic the Class workspace's strings hold under the key. */
    protected void setupProperties(Action action, String key) {
        IResourceManagement rm = Application.getINSTANCE().getAppDelegateManager().getDelegate("classroom")
                .getResourceManager();
        // The key doubles as the action command, so one listener can tell the actions apart by it.
        action.putValue(Action.ACTION_COMMAND_KEY, key);
        action.putValue(Action.NAME, rm.lookupMessage(key + ".text"));
        int mnemonic = rm.lookupMnemonic(key + ".mnemonic");
        // A zero mnemonic is not put at all, so the action then has no mnemonic key rather than
        // one of 0.
        if (mnemonic != 0) {
            action.putValue(Action.MNEMONIC_KEY, mnemonic);
        }
    }

    /**
     * Brings the action's state up to date once the viewer has set it from the rows checked; an
     * action with no rule of its own keeps that state.
     */
    public void updateEnableState() {
        // the viewer's rows decide
    }
}
