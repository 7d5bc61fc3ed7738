package com.ti.et.app.actions.controller;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Base of every action of the host and its workspaces. Built from a resource key, it reads its
 * properties from the workspace's bundle: key.text (the label), key.name (the component name,
 * kept under "ObjectName"), key.desc (the tool tip), key.mnemonic, key.accelerator (a KeyStroke
 * text), key.smallIcon (the menu icon) and key.mediumIcon (the tool bar icon).
 */
public abstract class MasterBaseAbstractAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    /** The property that names the components made from the action. */
    public static final String OBJECT_NAME = "ObjectName";
    /** The property that holds the tool bar icon. */
    public static final String TOOLBAR_ICON = "ToolBarIcon";

    /**
     * Leaves every property unset; a subclass has to call setupProperties itself.
     */
    public MasterBaseAbstractAction() {
        super();
    }

    public MasterBaseAbstractAction(IResourceManagement resourceManagement, String key) {
        super();
        setupProperties(resourceManagement, key);
    }

    /**
     * Reads the action's properties from the bundle under the key.
     */
    protected void setupProperties(IResourceManagement rm, String key) {
        // The key doubles as the action command.
        putValue(Action.ACTION_COMMAND_KEY, key);
        putValue(Action.NAME, rm.lookupMessage(key + ".text"));
        String objectName = rm.lookupOptionalMessage(key + ".name");
        // Without a name entry the key is used, so components always get a name.
        putValue(OBJECT_NAME, objectName != null ? objectName : key);
        String desc = rm.lookupOptionalMessage(key + ".desc");
        if (desc != null) {
            putValue(Action.SHORT_DESCRIPTION, desc);
        }
        int mnemonic = rm.lookupMnemonic(key + ".mnemonic");
        // A mnemonic of 0 means none is set.
        if (mnemonic != 0) {
            putValue(Action.MNEMONIC_KEY, mnemonic);
        }
        String accelerator = rm.lookupOptionalMessage(key + ".accelerator");
        if (accelerator != null) {
            // KeyStroke.getKeyStroke gives null for unreadable text, so the accelerator is then
            // left unset.
            putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator));
        }
        Icon small = rm.getImageIcon(key + ".smallIcon");
        if (small != null) {
            putValue(Action.SMALL_ICON, small);
        }
        Icon medium = rm.getImageIcon(key + ".mediumIcon");
        // The tool bar falls back to the small icon, and to null when neither exists.
        putValue(TOOLBAR_ICON, medium != null ? medium : small);
    }

    /**
     * @return the icon for a tool bar button, or null
     */
    public Icon getToolBarIcon() {
        return (Icon) getValue(TOOLBAR_ICON);
    }
}
