package com.ti.et.phoenix.app.controller.managehh;

import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.app.managehh.utils.ManageHHUtils;
import com.ti.et.phoenix.app.Application;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Enter Press-to-Test (once the teacher confirms) or Exit Press-to-Test: puts the handhelds of the
 * students logged in to the running class in one new press-to-test session entered from the
 * computer, or takes them out of press-to-test. The roster shows their new state.
 */
public class PressToTestAction extends HandheldsAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(PressToTestAction.class.getName());
    private static final SecureRandom IDS = new SecureRandom();

    private final boolean enter;

    /**
     * @param enter true to enter press-to-test, false to exit it
     */
    public PressToTestAction(Application app, String key, boolean enter) {
        super(app, key);
        this.enter = enter;
    }

    public void actionPerformed(ActionEvent e) {
        List<UserSession> users = loggedIn();
        // Only entering asks the teacher first; exiting acts at once.
        if (users.isEmpty() || (enter && !confirm(key + ".confirm.text", users.size()))) {
            return;
        }
        // nextInt gives 0 to MAX_VALUE - 2, so the id runs from 1 to MAX_VALUE - 1, never 0 or
        // negative; every handheld of one run gets the same id and so joins one session.
        int pttID = IDS.nextInt(Integer.MAX_VALUE - 1) + 1;
        List<String> failed = new ArrayList<String>();
        for (UserSession user : users) {
            try {
                if (enter) {
                    ManageHHUtils.enterPressToTest(user.getNodeID(), pttID);
                } else {
                    ManageHHUtils.exitPressToTest(user.getNodeID());
                }
            } catch (IOException ex) {
                LOG.log(Level.WARNING, "can't change the press-to-test state of " + user, ex);
                failed.add(user.getPerson().getDisplayName());
            }
        }
        // The frame is repainted so the roster shows each handheld's new state.
        mApp.getMainFrame().repaint();
        showFailed(failed);
    }
}
