/*
 * Stand-in for the Live Presenter, the program part that captures the screens of the class's
 * handhelds and presents one student's handheld to the class. Its one window is the
 * ScreenCaptureFrame; the stand-in handhelds are the folders of CommProxyMux.
 */
package com.ti.et.livePresenter;

import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.livePresenter.actions.LivePresenter;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;
import com.ti.et.phoenix.app.controller.ActionManagerAdapter;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.network.Network;

/**
 * The Live Presenter: its action, which presents the selected student's handheld, and its window
 * of the handhelds' screens.
 */
public final class LivePresenterApplication {

    /** The name of the action that presents the selected student's handheld. */
    public static final String LIVE_PRESENTER_ACTION = "action.livepresenter";

    private static LivePresenterApplication instance;

    private final ActionManagerAdapter actionManager = new ActionManagerAdapter() {
        {
            actionsMap.put(LIVE_PRESENTER_ACTION, new LivePresenter(LivePresenterApplication.this));
        }
    };
    private ScreenCaptureFrame screenCaptureFrame;

    private LivePresenterApplication() {
    }

    public static synchronized LivePresenterApplication getInstance() {
        if (instance == null) {
            instance = new LivePresenterApplication();
        }
        return instance;
    }

    public IActionManager getActionManager() {
        return actionManager;
    }

    /** @return whether a presentation runs */
    public boolean isRunning() {
        return screenCaptureFrame != null && screenCaptureFrame.getStopPresentation() != null;
    }

    /** @return whether the handheld the person logged in from is still connected */
    public boolean isConnected(UserSession session) {
        return Network.getInstance().getCommproxy().getNodeInfoCached(session.getNodeID()) != null;
    }

    /** @return the window of the handhelds' screens, or null when it was never opened */
    public ScreenCaptureFrame getScreenCaptureFrame() {
        return screenCaptureFrame;
    }

    /** @return the window of the handhelds' screens, made when it is missing; call on the Swing thread */
    public ScreenCaptureFrame openScreenCaptureFrame() {
        if (screenCaptureFrame == null) {
            screenCaptureFrame = new ScreenCaptureFrame();
            screenCaptureFrame.setLocationByPlatform(true);
        }
        return screenCaptureFrame;
    }
}
