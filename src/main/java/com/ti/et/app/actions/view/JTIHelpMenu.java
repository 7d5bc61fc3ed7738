package com.ti.et.app.actions.view;

import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * The Help menu, made by the host's help menu factory.
 */
public class JTIHelpMenu extends JTIMenu {

    private static final long serialVersionUID = 1L;

    /**
     * Takes its label, name and mnemonic from the key, as any JTIMenu does.
     */
    public JTIHelpMenu(IResourceManagement rm, String key) {
        super(rm, key);
    }
}
