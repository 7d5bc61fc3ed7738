package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.NodeInfo;
import com.ti.et.phoenix.network.Network;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * The running class: the class begun, the students logged in to it from their handhelds, and the
 * queue of its transfers. One class runs at a time. A handheld logs in the student of the class
 * whose user name is the one it reports (case is ignored); while the class runs, the handhelds are
 * looked at every second, so one that connects logs its student in and one that goes away logs
 * its student out.
 */
public class ClassSession {

    /**
     * Told when a class begins and ends, and when students log in and out.
     */
    public interface Listener {

        /** The class has begun. */
        void open(ClassPeriod classPeriod);

        /** The class is ending. */
        void close();

        /** The class has ended. */
        void closed();

        /** A person logged in. */
        void addUserSession(UserSession session);

        /** A person logged out. */
        void removeUserSession(UserSession session);
    }

    private static final Logger LOG = Logger.getLogger(ClassSession.class.getName());
    /**
     * In milliseconds: the handhelds are looked at every second.
     */
    private static final int POLL_DELAY = 1000;
    /**
     * One static list shared by every session; addIfAbsent tells a listener added twice only once.
     */
    private static final CopyOnWriteArrayList<Listener> LISTENERS = new CopyOnWriteArrayList<Listener>();
    private static ClassSession current;

    private final ClassPeriod period;
    private final int classSessionID;
    private final QueueManager queueManager;
    /**
     * Insertion order keeps getUserSessions in the order people logged in.
     */
    private final Map<INodeID, UserSession> userSessions = new LinkedHashMap<INodeID, UserSession>();
    private Timer pollTimer;
    private boolean paused;
    /** The one folder the documents sent to the teacher pass through, made when first needed. */
    private File sentToTeacherFolder;

    private ClassSession(ClassPeriod period, int classSessionID) {
        this.period = period;
        this.classSessionID = classSessionID;
        this.queueManager = new QueueManager(this);
    }

    /** @return the running class, or null when none runs */
    public static synchronized ClassSession getCurrent() {
        return current;
    }

    public static void addListener(Listener listener) {
        LISTENERS.addIfAbsent(listener);
    }

    /**
     * Ends the class running, if any, and begins the class: the session is recorded in the data
     * store and the students whose handhelds are connected log in.
     *
     * @return the running class
     */
    public static ClassSession begin(ClassPeriod period) throws NavDatastoreException {
        ClassSession running = getCurrent();
        if (running != null) {
            // The running class ends before the new session is made, so if createClassSession
            // throws, no class runs afterwards.
            running.end();
        }
        int id = NavCompLocator.getInstance().getNavDataStoreService().createClassSession(period.getClassPeriodID());
        ClassSession session = new ClassSession(period, id);
        // current is set before the listeners open, so they can already reach the session through
        // getCurrent.
        synchronized (ClassSession.class) {
            current = session;
        }
        LOG.info("class " + period + " begins, session " + id);
        for (Listener l : LISTENERS) {
            l.open(period);
        }
        // The first check runs at once rather than a second later.
        session.checkHandhelds();
        session.startPolling();
        return session;
    }

    private void startPolling() {
        // A Swing timer fires on the event thread. A tick already queued when the class ended
        // finds another class or none, and does nothing.
        pollTimer = new Timer(POLL_DELAY, e -> {
            if (getCurrent() == this) {
                checkHandhelds();
            }
        });
        pollTimer.start();
    }

    /**
     * Ends the class: its students log out and transfers still waiting are given up.
     */
    public void end() {
        // The timer stops first, even when this session is not the current one.
        synchronized (this) {
            if (pollTimer != null) {
                pollTimer.stop();
                pollTimer = null;
            }
        }
        // A second call, or a call on a session no longer current, only stops the timer.
        if (getCurrent() != this) {
            return;
        }
        for (Listener l : LISTENERS) {
            l.close();
        }
        queueManager.end();
        synchronized (this) {
            // The students are logged out all at once; removeUserSession is not called for each,
            // and listeners learn of it through close and closed.
            userSessions.clear();
        }
        synchronized (ClassSession.class) {
            current = null;
        }
        LOG.info("class " + period + " ended");
        for (Listener l : LISTENERS) {
            l.closed();
        }
    }

    /** Makes transfers wait until the class resumes. */
    public synchronized void pause() {
        paused = true;
    }

    /** Carries out the transfers that waited while the class was paused. */
    public void resume() {
        synchronized (this) {
            paused = false;
        }
        // The queue resumes outside the lock, so its work never holds the session's lock.
        queueManager.resume();
    }

    public synchronized boolean isPaused() {
        return paused;
    }

    /** @return the class running */
    public ClassPeriod getPeriod() {
        return period;
    }

    /** @return the id of the session in the data store */
    public int getClassSessionID() {
        return classSessionID;
    }

    public QueueManager getQueueManager() {
        return queueManager;
    }

    /** @return the session of the person of that account, or null when the person is not logged in */
    public synchronized UserSession findUserSession(UserInfo userInfo) {
        for (UserSession s : userSessions.values()) {
            if (s.getUserName().equalsIgnoreCase(userInfo.getUserName())) {
                return s;
            }
        }
        return null;
    }

    /** @return the sessions of the people logged in, in the order they logged in */
    public synchronized List<UserSession> getUserSessions() {
        return new ArrayList<UserSession>(userSessions.values());
    }

    /** @return the session of the person logged in from that handheld, or null */
    public synchronized UserSession findUserSessionByDeviceID(INodeID nodeID) {
        return userSessions.get(nodeID);
    }

    /**
     * Looks at the connected handhelds: logs in the class's students of new ones, and logs out
     * those whose handhelds went away.
     */
    private void checkHandhelds() {
        ICommProxy commProxy = Network.getInstance().getCommproxy();
        List<INodeID> connected = Arrays.asList(commProxy.getConnectedNodes());
        List<UserSession> gone = new ArrayList<UserSession>();
        List<UserSession> added = new ArrayList<UserSession>();
        synchronized (this) {
            // The keys are copied because removing from the map while iterating its key set would
            // throw.
            for (INodeID node : new ArrayList<INodeID>(userSessions.keySet())) {
                if (!connected.contains(node)) {
                    gone.add(userSessions.remove(node));
                }
            }
            for (INodeID node : connected) {
                if (userSessions.containsKey(node)) {
                    continue;
                }
                // A handheld with no cached info, or with no matching student, is left out of the
                // map, so it is tried again on the next poll.
                NodeInfo info = commProxy.getNodeInfoCached(node);
                Student student = info == null ? null : studentNamed(info.getUserName());
                // A student already logged in from another handheld is not logged in again; that
                // handheld is ignored while the first stays.
                if (student != null && findUserSession(student.getUserInfo()) == null) {
                    UserSession session = new StudentSession(student, node);
                    userSessions.put(node, session);
                    added.add(session);
                }
            }
        }
        // Listeners are told outside the lock, logouts before logins, so a student who moved
        // handhelds is removed before being added.
        for (UserSession s : gone) {
            LOG.fine(s + " logged out");
            for (Listener l : LISTENERS) {
                l.removeUserSession(s);
            }
        }
        for (UserSession s : added) {
            LOG.fine(s + " logged in");
            for (Listener l : LISTENERS) {
                l.addUserSession(s);
            }
            // The queue hears of the login only after the listeners.
            queueManager.loggedIn(s);
        }
        // This runs on every poll, the first one included.
        takeSentToTeacher(commProxy);
    }

    /** Keeps in the class record the documents the logged-in students sent unprompted. */
    private void takeSentToTeacher(ICommProxy commProxy) {
        for (UserSession s : getUserSessions()) {
            if (s instanceof StudentSession) {
                try {
                    // One folder serves the whole session. If making it fails, the warning below
                    // is logged and it is tried again for the next student.
                    if (sentToTeacherFolder == null) {
                        sentToTeacherFolder = FileUtils.generateUniqueTmpFolder();
                    }
                    File[] files = commProxy.takeSentToTeacher(s.getNodeID(), sentToTeacherFolder);
                    if (files.length > 0) {
                        queueManager.addUnpromptedFiles(s.getPerson(), files);
                    }
                    for (File f : files) {
                        // the class record keeps its own copy; the folder is left empty for the next
                        f.delete();
                    }
                } catch (IOException | QueueException e) {
                    LOG.log(Level.WARNING, "can't take the documents " + s + " sent", e);
                }
            }
        }
    }

    /**
     * Only the running class's own students can log in, matched ignoring case, and the first match
     * wins; a null name matches no one.
     */
    private Student studentNamed(String userName) {
        for (Student s : period.getStudents()) {
            if (s.getUserInfo().getUserName().equalsIgnoreCase(userName)) {
                return s;
            }
        }
        return null;
    }
}
