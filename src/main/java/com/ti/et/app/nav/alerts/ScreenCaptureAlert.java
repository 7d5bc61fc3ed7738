package com.ti.et.app.nav.alerts;

import com.ti.et.phoenix.app.Application;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Makes the alerts of the screen captures, from the strings of the workspace that captures.
 */
public class ScreenCaptureAlert {

    /** The name of the capture alert's dialog, for people and tests that look for it. */
    public static final String CAPTURE_SCREEN_ALERT_NAME = "screenCaptureAlert";

    private final IResourceManagement rm;

    public ScreenCaptureAlert(IResourceManagement rm) {
        this.rm = rm;
    }

    /**
     * @return the alert, not yet shown, that tells the teacher that no screen came from the
     *         selected student's handheld: the student is not logged in, or the handheld went away
     */
    public JDialog getCaptureScreenAlert() {
        // The fixed body width makes the label wrap long text at 320 pixels instead of stretching
        // the dialog into one wide line.
        JOptionPane pane = new JOptionPane("<html><body style='width: 320px'>"
                + rm.lookupMessage("alert.screenCapture.noScreen.text") + "</body></html>",
                JOptionPane.WARNING_MESSAGE);
        Application app = Application.getINSTANCE();
        // With no application instance the dialog gets no owner, and JOptionPane then uses its
        // shared root frame.
        Component parent = app == null ? null : app.getMainFrame();
        JDialog dialog = pane.createDialog(parent, rm.lookupMessage("alert.screenCapture.title"));
        // Not modal, so showing it from the manager's timer doesn't block the Swing thread.
        dialog.setModal(false);
        dialog.setName(CAPTURE_SCREEN_ALERT_NAME);
        return dialog;
    }
}
