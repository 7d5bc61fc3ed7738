/*
 * Stand-in for the handheld-management helpers that judge and set a handheld's press-to-test
 * state and give it document settings. The state is kept in the handheld's .handheld.properties
 * (see CommProxyMux): ptt.id (0 when not in press-to-test), ptt.manual (true when entered on the
 * handheld itself), ptt.entered (when, in milliseconds since 1970), and doc.<setting> for each
 * document setting sent to it.
 */
package com.ti.et.app.managehh.utils;

import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.education.commproxy.INodeID;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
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

    /** Puts the handheld in the press-to-test session of that id, entered from the computer now. */
    public static void enterPressToTest(INodeID nodeId, int pttID) throws IOException {
        Map<String, String> changes = new LinkedHashMap<String, String>();
        changes.put("ptt.id", Integer.toString(pttID));
        changes.put("ptt.manual", "false");
        changes.put("ptt.entered", Long.toString(System.currentTimeMillis()));
        update(nodeId, changes);
    }

    /** Takes the handheld out of press-to-test. */
    public static void exitPressToTest(INodeID nodeId) throws IOException {
        Map<String, String> changes = new LinkedHashMap<String, String>();
        changes.put("ptt.id", "0");
        changes.put("ptt.manual", null);
        changes.put("ptt.entered", null);
        update(nodeId, changes);
    }

    /** Gives the handheld the document settings: each is kept as doc.<setting>. */
    public static void sendDocumentSettings(INodeID nodeId, Map<String, String> settings) throws IOException {
        Map<String, String> changes = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> e : settings.entrySet()) {
            changes.put("doc." + e.getKey(), e.getValue());
        }
        update(nodeId, changes);
    }

    /** Writes the changes (a null value removes the property) to the handheld's properties file. */
    private static void update(INodeID nodeId, Map<String, String> changes) throws IOException {
        Properties p = CommProxyMux.getHandheldProperties(nodeId);
        for (Map.Entry<String, String> e : changes.entrySet()) {
            if (e.getValue() == null) {
                p.remove(e.getKey());
            } else {
                p.setProperty(e.getKey(), e.getValue());
            }
        }
        File file = new File(CommProxyMux.getHandheldFolder(nodeId), CommProxyMux.PROPERTIES_FILE);
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
    }
}
