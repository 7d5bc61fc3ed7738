package com.ti.et.app.nav.actions;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.app.nav.QuickPollController;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Tools &gt; Quick Poll: sends the page shown of the open document as a poll to the handhelds of
 * the students logged in to the running class, and opens Review, which monitors the answers.
 * Enabled while a class runs and a document shows a page.
 */
public class QuickPollAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(QuickPollAction.class.getName());

    private final NavigatorApplication mApp;
    private final String key;

    public QuickPollAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
        this.key = key;
        // The enabled state follows every change the controller reports.
        app.getQuickPollController().addChangeListener(e -> updateEnableState());
        updateEnableState();
    }

    @Override
    public void updateEnableState() {
        setEnabled(mApp.getQuickPollController().canPoll());
    }

    public void actionPerformed(ActionEvent e) {
        QuickPollController controller = mApp.getQuickPollController();
        // Checked again when clicked, since the state may have changed since the action was
        // enabled. In that case the state is refreshed and no poll is sent.
        if (!controller.canPoll()) {
            updateEnableState();
            return;
        }
        // Dots stand between hour, minute and second, since colons can't be part of a file name on
        // Windows.
        String time = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss").format(new Date());
        String name = mApp.getResourceManager().getFormattedString(key + ".documentName", new Object[] {time});
        try {
            // The formatted name is cleaned before ".tns" is added, so the extension stays as it
            // is.
            controller.sendPoll(FileUtils.cleanFileName(name) + ".tns");
        } catch (QueueException | IOException ex) {
            LOG.log(Level.SEVERE, "can't send the poll", ex);
            // The dialog title is the action's text at the moment.
            JOptionPane.showMessageDialog(mApp.getMainFrame(),
                    mApp.getResourceManager().getFormattedString(key + ".error", new Object[] {ex.getMessage()}),
                    (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
        }
    }
}
