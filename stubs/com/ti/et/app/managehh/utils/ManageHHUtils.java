/*
 * Stand-in for the handheld-management helpers that judge a handheld's press-to-test state. The
 * state is read from the handheld's .handheld.properties (see CommProxyMux): ptt.id (0 when not
 * in press-to-test), ptt.manual (true when entered on the handheld itself) and ptt.entered (when,
 * in milliseconds since 1970).
 */
package com.ti.et.app.managehh.utils;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;

import java.util.Properties;

/**
 * Judges the press-to-test state of handhelds.
 */
public final class ManageHHUtils {

    /** How long a press-to-test session stays recent: a school day. */
    private static final long RECENT_MILLIS = 12L * 60 * 60 * 1000;

    private ManageHHUtils() {
    }

    /**
     * @return whether the handheld is in press-to-test entered on the handheld itself, or entered
     *         so long ago that it is not part of today's lesson
     */
    public static boolean isManualPTTOrNotRecent(INodeID nodeId) {
        Properties p = CommProxyMux.getHandheldProperties(nodeId);
        if (CommProxyMux.getNumber(p, "ptt.id", 0) == 0) {
            return false;
        }
        boolean manual = Boolean.parseBoolean(p.getProperty("ptt.manual", "false").trim());
        long entered = CommProxyMux.getNumber(p, "ptt.entered", 0);
        return manual || System.currentTimeMillis() - entered > RECENT_MILLIS;
    }

    /**
     * @return whether the teacher should be warned about a handheld in the press-to-test session
     *         of that id: some connected handheld in it entered manually or not recently
     */
    public static boolean shouldWarnHH(int pttID) {
        if (pttID == 0) {
            return false;
        }
        for (INodeID node : CommProxyMux.getInstance().getConnectedNodes()) {
            Properties p = CommProxyMux.getHandheldProperties(node);
            if (CommProxyMux.getNumber(p, "ptt.id", 0) == pttID && isManualPTTOrNotRecent(node)) {
                return true;
            }
        }
        return false;
    }
}
