package com.ti.et.app.nav.actions;

import com.ti.et.app.nav.NavigatorApplication;
import com.ti.et.app.nav.NavigatorBaseAbstractAction;
import com.ti.et.livePresenter.LivePresenterApplication;
import com.ti.et.livePresenter.gui.screenCapture.ScreenCaptureFrame;

import java.awt.event.ActionEvent;

/**
 * Class Capture window: shows the window of the class's screen captures, with the last class
 * capture taken.
 */
public class CaptureClassWindowAction extends NavigatorBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    public CaptureClassWindowAction(NavigatorApplication app, String key) {
        super(app.getResourceManager(), key);
    }

    /** Always enabled: the window can be looked at with no class running. */
    @Override
    public void updateEnableState() {
        setEnabled(true);
    }

    public void actionPerformed(ActionEvent e) {
        // Shown and brought to the front even when open already, so a hidden or covered window
        // comes up.
        ScreenCaptureFrame frame = LivePresenterApplication.getInstance().openScreenCaptureFrame();
        frame.setVisible(true);
        frame.toFront();
    }
}
