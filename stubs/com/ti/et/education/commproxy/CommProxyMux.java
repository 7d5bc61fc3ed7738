/*
 * Stand-in for the classroom network's access point to the connected handhelds. A handheld is a
 * folder under handhelds/ in the app prefs folder: the folder's name is its id and the user name
 * it logs in with, its files and sub-folders are its documents, .handheld.properties holds what
 * it reports (os.version, device.type, ptt.id, ptt.manual, ptt.entered, screen.width,
 * screen.height), poll-answer.txt is its answer to the running poll, and the files in its
 * folder "Send to Teacher" are documents its student sends the teacher unprompted.
 */
package com.ti.et.education.commproxy;

import com.ti.et.education.commproxy.exceptions.NodeCommException;
import com.ti.et.education.commproxy.exceptions.NodeNotResponsiveException;
import com.ti.et.phoenix.app.ProductConfig;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * The connected handhelds: their ids, what they report, their screens and their poll answers.
 */
public final class CommProxyMux implements ICommProxy {

    private static final Logger LOG = Logger.getLogger(CommProxyMux.class.getName());
    private static final CommProxyMux INSTANCE = new CommProxyMux();

    /** Name of the file in a handheld's folder that holds what the handheld reports. */
    public static final String PROPERTIES_FILE = ".handheld.properties";
    /** Name of the file in a handheld's folder that holds its answer to the running poll. */
    public static final String POLL_ANSWER_FILE = "poll-answer.txt";
    /** The handheld's folder of documents its student sends to the teacher unprompted. */
    public static final String SEND_TO_TEACHER_FOLDER = "Send to Teacher";
    private static final int POLL_CHECK_DELAY = 500;

    private final List<IResponseChangeListener> responseListeners =
            new CopyOnWriteArrayList<IResponseChangeListener>();
    /** The version (time and text) of each handheld's answer last seen during the poll. */
    private final Map<String, String> answerVersions = new HashMap<String, String>();
    private final Set<String> answered = new HashSet<String>();
    /** The question of the handhelds in answered: a poll of it started again keeps who answered it. */
    private String answeredGuid;
    private Timer pollTimer;
    private String pollGuid;
    private boolean resubmitAllowed;

    private CommProxyMux() {
    }

    public static CommProxyMux getInstance() {
        return INSTANCE;
    }

    /** @return the folder that holds one folder a handheld */
    public static File getHandheldsFolder() {
        return new File(ProductConfig.getAppPrefsFolder(), "handhelds");
    }

    /** @return the folder of the handheld */
    public static File getHandheldFolder(INodeID nodeId) {
        return new File(getHandheldsFolder(), nodeId.getIDDisplayString());
    }

    /** @return what the handheld reports; empty when it has no properties file */
    public static Properties getHandheldProperties(INodeID nodeId) {
        Properties p = new Properties();
        File file = new File(getHandheldFolder(nodeId), PROPERTIES_FILE);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                LOG.log(Level.WARNING, "can't read " + file, e);
            }
        }
        return p;
    }

    /** @return the property as a number, or the default when it is missing or not a number */
    public static long getNumber(Properties p, String key, long defaultValue) {
        try {
            return Long.parseLong(p.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public INodeID[] getConnectedNodes() {
        File[] folders = getHandheldsFolder().listFiles(File::isDirectory);
        if (folders == null) {
            return new INodeID[0];
        }
        Arrays.sort(folders);
        List<INodeID> nodes = new ArrayList<INodeID>();
        for (File f : folders) {
            if (!f.getName().startsWith(".")) {
                nodes.add(new NodeID(f.getName()));
            }
        }
        return nodes.toArray(new INodeID[0]);
    }

    public NodeInfo getNodeInfoCached(INodeID nodeId) {
        if (!getHandheldFolder(nodeId).isDirectory()) {
            return null;
        }
        Properties p = getHandheldProperties(nodeId);
        return new NodeInfo(nodeId.getIDDisplayString(), (int) getNumber(p, "ptt.id", 0));
    }

    /**
     * Captures the handheld's screen: a blank image of its screen size.
     *
     * @throws NodeNotResponsiveException when the handheld is not connected
     */
    public ICommproxyNodeScreen getScreen(INodeID nodeId, boolean scaled) throws NodeCommException {
        if (!getHandheldFolder(nodeId).isDirectory()) {
            throw new NodeNotResponsiveException(nodeId.getIDDisplayString() + " is not connected");
        }
        Properties p = getHandheldProperties(nodeId);
        int width = (int) getNumber(p, "screen.width", 320);
        int height = (int) getNumber(p, "screen.height", 240);
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return new ICommproxyNodeScreen() {
            public Image getScreen() {
                return image;
            }
        };
    }

    public void addReponseChangeListener(IResponseChangeListener listener) {
        responseListeners.add(listener);
    }

    /**
     * Answers already on the handhelds when the poll starts are not reported unless they change.
     * Without resubmitting, only a handheld's first answer to the question is reported, also when
     * the poll of the same question starts again; the handhelds here have no poll screen to lock,
     * so document access is only logged.
     */
    public synchronized void startPoll(String guid, boolean allowResubmit, boolean allowDocumentAccess) {
        stopPoll();
        pollGuid = guid;
        resubmitAllowed = allowResubmit;
        LOG.info("poll " + guid + " starts: resubmit " + (allowResubmit ? "allowed" : "not allowed")
                + ", document access " + (allowDocumentAccess ? "allowed" : "not allowed"));
        if (!guid.equals(answeredGuid)) {
            answered.clear();
            answeredGuid = guid;
        }
        answerVersions.clear();
        for (INodeID node : getConnectedNodes()) {
            String version = answerVersion(node);
            if (version != null) {
                answerVersions.put(node.getIDDisplayString(), version);
            }
        }
        pollTimer = new Timer(POLL_CHECK_DELAY, e -> checkAnswers());
        pollTimer.start();
    }

    public File[] takeSentToTeacher(INodeID nodeId, File into) {
        File[] files = new File(getHandheldFolder(nodeId), SEND_TO_TEACHER_FOLDER).listFiles();
        List<File> taken = new ArrayList<File>();
        if (files != null) {
            into.mkdirs();
            for (File f : files) {
                File target = new File(into, f.getName());
                if (f.isFile() && f.renameTo(target)) {
                    taken.add(target);
                }
            }
        }
        return taken.toArray(new File[0]);
    }

    public synchronized void stopPoll() {
        if (pollTimer != null) {
            pollTimer.stop();
            pollTimer = null;
        }
        pollGuid = null;
    }

    private static String answerVersion(INodeID node) {
        File file = new File(getHandheldFolder(node), POLL_ANSWER_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            return file.lastModified() + "\n" + new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't read " + file, e);
            return null;
        }
    }

    /** Runs on the Swing thread: reports each answer that appeared or changed since last looked at. */
    private void checkAnswers() {
        String guid;
        boolean resubmit;
        synchronized (this) {
            guid = pollGuid;
            resubmit = resubmitAllowed;
        }
        if (guid == null) {
            return;
        }
        for (INodeID node : getConnectedNodes()) {
            String name = node.getIDDisplayString();
            String version = answerVersion(node);
            if (version == null || version.equals(answerVersions.get(name))) {
                continue;
            }
            answerVersions.put(name, version);
            String answer = version.substring(version.indexOf('\n') + 1);
            boolean first = answered.add(name);
            if (!first && !resubmit) {
                continue;
            }
            for (IResponseChangeListener l : responseListeners) {
                if (first) {
                    l.responseSubmitted(node, guid, answer);
                } else {
                    l.responseChanged(node, guid, answer);
                }
            }
        }
    }

    /** The id of a handheld: the name of its folder. */
    private static final class NodeID implements INodeID {

        private final String name;

        NodeID(String name) {
            this.name = name;
        }

        public String getIDDisplayString() {
            return name;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof NodeID && ((NodeID) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
