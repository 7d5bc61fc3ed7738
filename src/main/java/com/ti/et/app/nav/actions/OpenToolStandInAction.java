package com.ti.et.app.nav.actions;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.app.nav.view.ToolStandInWindow;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;

/**
 * Opens a classroom tool that is a program of its own (the Transfer Tool, the Network Manager):
 * here, the window that stands in for it. Its strings are the action's: key.text names the tool,
 * key.standIn.text is what the window says and key.name names the window.
 */
public class OpenToolStandInAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final NavigatorApplication mApp;
    private final String key;
    /**
     * Made on first use and kept, so every later use shows the same window.
     */
    private ToolStandInWindow window;

    public OpenToolStandInAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
    }

    /** Always enabled: the tools run with or without a class. */
    @Override
    public void updateEnableState() {
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        if (window == null) {
            IResourceManagement rm = mApp.getResourceManager();
            // Every "..." is removed from the tool's menu text, not only a trailing one: "Transfer
            // Tool..." gives "Transfer Tool".
            window = new ToolStandInWindow(rm.lookupMessage(key + ".text").replace("...", ""),
                    rm.lookupMessage(key + ".standIn.text"), rm.lookupMessage(key + ".name"));
            // Placed next to the main frame only when made; later uses leave it where it was.
            window.setLocationRelativeTo(mApp.getMainFrame());
        }
        window.setVisible(true);
        window.toFront();
    }
}
