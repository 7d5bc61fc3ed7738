/*
 * Deletes every file on the handheld of each student logged in to the running class, once the
 * teacher agrees to a question that gives their number and the class name. It clears one handheld
 * at a time through the file management layer. It collects the names of students whose handhelds
 * fail, and showFailed reports them only when there are some.
 */
package com.ti.et.phoenix.app.controller.managehh;

import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.fileManagement.exports.IDevice;
import com.ti.et.fileManagement.factory.FileManagementFactory;
import com.ti.et.phoenix.app.Application;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Clear Handhelds: deletes every document on the handhelds of the students logged in to the
 * running class, once the teacher confirms.
 */
public class ClearHandheldsAction extends HandheldsAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ClearHandheldsAction.class.getName());

    public ClearHandheldsAction(Application app, String key) {
        super(app, key);
    }

    public void actionPerformed(ActionEvent e) {
        List<UserSession> users = loggedIn();
        // Returns before asking when no class runs or nobody is logged in, so the question never
        // offers zero handhelds.
        if (users.isEmpty() || !confirm(key + ".confirm.text", users.size())) {
            return;
        }
        List<String> failed = new ArrayList<String>();
        for (UserSession user : users) {
            IDevice device = FileManagementFactory.getFileManagement().getIDevice(user.getNodeID());
            try {
                // A handheld with no device goes the same way as a failed listing or delete, so
                // its student is named in the report.
                if (device == null) {
                    throw new IOException("the handheld does not answer");
                }
                for (String path : device.listFiles()) {
                    device.deleteFile(path);
                }
            } catch (IOException ex) {
                LOG.log(Level.WARNING, "can't clear the handheld of " + user, ex);
                failed.add(user.getPerson().getDisplayName());
            }
        }
        showFailed(failed);
    }
}
