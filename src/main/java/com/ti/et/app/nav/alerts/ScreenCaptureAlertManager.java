package com.ti.et.app.nav.alerts;

import com.ti.et.phoenix.screenCapture.ScreenShotWindow;

import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JDialog;
import javax.swing.Timer;

/**
 * Holds the alerts of the handheld screen captures under way. A capture's alert is added when the
 * capture starts; when the capture reaches the screen capture window in time the alert is
 * dropped, and otherwise it is shown. Captures reach the window in the order they were asked for,
 * so each capture that arrives drops the oldest alert. Use it on the Swing thread.
 */
public final class ScreenCaptureAlertManager {

    /** How long a capture may take before its alert shows, in milliseconds. */
    static final int ALERT_DELAY = 2000;
    /**
     * The timer looks every 200 ms, so an alert shows up to about 200 ms after its 2000 ms
     * deadline.
     */
    private static final int CHECK_DELAY = 200;

    private static final Deque<Pending> PENDING = new ArrayDeque<Pending>();
    private static final Timer TIMER = new Timer(CHECK_DELAY, e -> check());
    /** The number of captures in the screen capture window when last looked at. */
    private static int capturesSeen;

    private ScreenCaptureAlertManager() {
    }

    /** Adds the alert of a capture that has just started. */
    public static void addScreenCaptureAlert(JDialog alert) {
        // A baseline is taken only when nothing is pending. Taking one while alerts wait would
        // swallow captures that arrived but were not yet counted, and their alerts would show
        // wrongly.
        if (PENDING.isEmpty()) {
            capturesSeen = captures();
        }
        PENDING.addLast(new Pending(alert, System.currentTimeMillis() + ALERT_DELAY));
        TIMER.start();
    }

    private static int captures() {
        return ScreenShotWindow.getInstance().getScreenCaptures().size();
    }

    /** Drops the alerts of the captures that arrived, and shows those whose time is up. */
    private static void check() {
        int now = captures();
        // Each new capture drops the oldest alert; captures beyond the pending alerts are ignored.
        // For example, with 3 seen, 5 now and 3 pending, two alerts are dropped and one waits.
        for (int arrived = now - capturesSeen; arrived > 0 && !PENDING.isEmpty(); arrived--) {
            PENDING.removeFirst().alert.dispose();
        }
        // When captures are removed from the window, now is below capturesSeen; nothing is dropped
        // and the baseline follows the lower count.
        capturesSeen = now;
        long time = System.currentTimeMillis();
        // Every alert gets the same delay, so deadlines rise in the order added and the loop can
        // stop at the first that is not yet due.
        while (!PENDING.isEmpty() && PENDING.peekFirst().deadline <= time) {
            JDialog alert = PENDING.removeFirst().alert;
            alert.setLocationRelativeTo(alert.getOwner());
            alert.setVisible(true);
        }
        // The timer runs only while alerts wait; the next add starts it again with a fresh
        // baseline.
        if (PENDING.isEmpty()) {
            TIMER.stop();
        }
    }

    /** An alert and the time it shows at unless its capture arrives first. */
    private static final class Pending {
        final JDialog alert;
        final long deadline;

        Pending(JDialog alert, long deadline) {
            this.alert = alert;
            this.deadline = deadline;
        }
    }
}
