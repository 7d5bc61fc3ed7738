package com.ti.et.app.nav.actions;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * File &gt; Send Poll to Missing Students: sends the poll again to the students of the class who
 * have not answered it, and starts it again when it was stopped. Enabled while Review shows the
 * class's poll and some students have not answered it.
 */
public class SendQPToMissingAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(SendQPToMissingAction.class.getName());

    private final NavigatorApplication mApp;
    private final String key;

    public SendQPToMissingAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        // The enabled state is checked again on every change the poll controller reports, so the
        // action follows the poll without polling it.
        app.getQuickPollController().addChangeListener(e -> updateEnableState());
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        setEnabled(mApp.getQuickPollController().canSendToMissing());
    }

    public void actionPerformed(ActionEvent e) {
        try {
            mApp.getQuickPollController().sendToMissing();
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, "can't send the poll to the students missing", ex);
            // The exception's message fills the first placeholder of the key's ".error" string,
            // and the dialog's title is the action's own name.
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().getFormattedString(key + ".error", new Object[] {ex.getMessage()}),
                    (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
        }
    }
}
