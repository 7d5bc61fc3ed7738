package com.ti.et.app.actions.view;

import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * A menu built from a resource key: key.text is its label, key.mnemonic its mnemonic and
 * key.name its component name. The platform rules for mnemonics come from the class record's
 * menu, which this extends.
 */
public class JTIMenu extends com.ti.et.classws.gui.classrecord.JTIMenu {

    private static final long serialVersionUID = 1L;

    public JTIMenu() {
        super();
    }

    public JTIMenu(String label) {
        super(label);
    }

    public JTIMenu(IResourceManagement rm, String key) {
        // The label must exist under key.text; the name falls back to the key itself when key.name
        // is absent.
        super(rm.lookupMessage(key + ".text"));
        String name = rm.lookupOptionalMessage(key + ".name");
        setName(name != null ? name : key);
        int mnemonic = rm.lookupMnemonic(key + ".mnemonic");
        // A mnemonic of zero is treated as none and never set.
        if (mnemonic != 0) {
            setMnemonic(mnemonic);
        }
    }
}
