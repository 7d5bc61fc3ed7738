/*
 * Stand-in for the Live Presenter's action that presents the selected student's handheld to the
 * class in the Live Presenter's window (see LivePresenterApplication).
 */
package com.ti.et.livePresenter.actions;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.exception.LPException;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.JFrame;

/**
 * Presents the handheld of the one person selected, who must be logged in to the running class.
 */
public class LivePresenter extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(LivePresenter.class.getName());

    private final LivePresenterApplication app;

    public LivePresenter(LivePresenterApplication app) {
        this.app = app;
    }

    /** Presents the selected person's handheld; warns when the person is not logged in. */
    public void actionPerformed(ActionEvent e) {
        Person[] selected = NavCompLocator.getInstance().getAppSelectionManager().getSelectedPersons();
        ClassSession session = ClassSession.getCurrent();
        UserSession userSession = selected.length == 1 && session != null
                ? session.findUserSession(selected[0].getUserInfo()) : null;
        if (userSession == null) {
            LOG.warning("nobody logged in is selected to present");
            ScreenCaptureFrame.showWarningMessage("warning.screencapture.presentation.scrn.connect",
                    LPException.NOT_RESPONSIVE_CODE);
            return;
        }
        app.openScreenCaptureFrame().startPresentation(selected[0].getDisplayName(), userSession.getNodeID());
    }

    /** @return the window the presentation shows in */
    public JFrame getFrame() {
        return app.openScreenCaptureFrame();
    }
}
