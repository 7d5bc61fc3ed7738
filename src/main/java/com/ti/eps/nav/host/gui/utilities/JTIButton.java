package com.ti.eps.nav.host.gui.utilities;

import com.ti.eps.nav.host.platform.utils.NavPlatformManagement;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * A button that shows no mnemonic on the Mac, as the program's menus do. Made from an action, it
 * takes the action's component name.
 */
public class JTIButton extends JButton {

    private static final long serialVersionUID = 1L;

    public JTIButton() {
        super();
    }

    public JTIButton(String text) {
        super(text);
    }

    public JTIButton(Action action) {
        super(action);
        // Only a String is used as the name. Any other value, or none, leaves the default name.
        if (action != null && action.getValue("ObjectName") instanceof String) {
            setName((String) action.getValue("ObjectName"));
        }
    }

    @Override
    public void setMnemonic(int mnemonic) {
        // Every mnemonic passes here, the one taken from an action too, so on the Mac the button
        // never gets one.
        super.setMnemonic(NavPlatformManagement.isMac() ? 0 : mnemonic);
    }
}
