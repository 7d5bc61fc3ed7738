/*
 * Keeps the classroom records as files under one root folder, turning each into
 * java.util.Properties and back. Small helpers store dates as millisecond text, id lists as
 * comma-separated text and a missing number as 0. Saving an object whose id is 0 or less first
 * takes an id from nextId and sets it on the object. Record reads and listings throw
 * NavDatastoreException when the root folder is gone, while read returns null for a single absent
 * record. Only class events are cached; everything else is read from disk on each call.
 */
package com.ti.eps.nav.host.model.database;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The data store kept in a folder: each record is a properties file named by its id in a folder
 * of its kind (users, classes, sessions, events, eventusers), and each resource is a folder that
 * holds the stored file. The next id of each kind is kept in ids.properties. Each class event is
 * read once: the store hands out that one copy of it, so a change made through one holder is the
 * state every other holder sees and saves.
 */
public class NavDataStoreService implements INavDataStoreService {

    private static final String USERS = "users";
    private static final String CLASSES = "classes";
    private static final String SESSIONS = "sessions";
    private static final String EVENTS = "events";
    private static final String EVENT_USERS = "eventusers";
    private static final String RESOURCES = "resources";

    /**
     * Volatile because unsynchronized methods read it while the synchronized setDataStoreDirectory
     * may replace it on another thread.
     */
    private volatile File root;
    /** The class events read or saved, by id. */
    private final Map<Integer, ClassEvent> events = new HashMap<Integer, ClassEvent>();

    public NavDataStoreService(File root) {
        this.root = root;
    }

    public File getDataStoreDirectory() {
        return root;
    }

    /** Makes the store keep its records in another folder from now on. */
    public synchronized void setDataStoreDirectory(File root) {
        this.root = root;
        // The cached events came from the old folder; without clearing, getClassEvent would keep
        // returning them for ids of the new store.
        events.clear();
    }

    /** @return CONNECTED while the folder can be written; a folder that is gone is not made again */
    public DatabaseState getDatabaseState() {
        return root.isDirectory() && root.canWrite() ? DatabaseState.CONNECTED : DatabaseState.DISCONNECTED;
    }

    // ---------------------------------------------------------------- records

    private File folder(String kind) {
        // The kind folder may not exist yet: write creates it, and ids treats a missing folder as
        // holding no records.
        return new File(root, kind);
    }

    private Properties read(String kind, int id) throws NavDatastoreException {
        File file = new File(folder(kind), id + ".properties");
        // Checking the root only when the file is missing separates an absent record, which
        // returns null, from a store that can't be reached, which throws.
        if (!file.isFile()) {
            if (!root.isDirectory()) {
                throw new NavDatastoreException("data store not found: " + root);
            }
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        } catch (IOException e) {
            throw new NavDatastoreException("can't read " + file, e);
        }
        return p;
    }

    private void write(String kind, int id, Properties p) throws NavDatastoreException {
        if (!root.isDirectory()) {
            throw new NavDatastoreException("data store not found: " + root);
        }
        File dir = folder(kind);
        // Creates the kind folder on the first save of that kind; the root itself is never
        // created, as the check above requires it.
        dir.mkdirs();
        File file = new File(dir, id + ".properties");
        // Overwrites the whole file, so keys left out of the new properties, such as a status no
        // longer in an event's map, disappear from disk.
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        } catch (IOException e) {
            throw new NavDatastoreException("can't write " + file, e);
        }
    }

    private List<Integer> ids(String kind) throws NavDatastoreException {
        if (!root.isDirectory()) {
            throw new NavDatastoreException("data store not found: " + root);
        }
        List<Integer> ids = new ArrayList<Integer>();
        String[] names = folder(kind).list();
        if (names != null) {
            for (String name : names) {
                if (name.endsWith(".properties")) {
                    // The id is the file name without its suffix, e.g. "12.properties" gives 12; a
                    // stem that is not an integer makes Integer.valueOf throw
                    // NumberFormatException.
                    ids.add(Integer.valueOf(name.substring(0, name.length() - ".properties".length())));
                }
            }
        }
        // Sorts numerically, so listings come back in ascending id order, e.g. 2, 10, 11 rather
        // than the text order 10, 11, 2.
        Collections.sort(ids);
        return ids;
    }

    /**
     * Synchronized so two saves on this object can't both read the same counter before either
     * writes it back.
     */
    private synchronized int nextId(String kind) throws NavDatastoreException {
        if (!root.isDirectory()) {
            throw new NavDatastoreException("data store not found: " + root);
        }
        File file = new File(root, "ids.properties");
        Properties p = new Properties();
        try {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    p.load(in);
                }
            }
            // A kind not yet in the file starts at 1: the first call returns 1 and stores 2, and
            // the next returns 2 and stores 3.
            int id = Integer.parseInt(p.getProperty(kind, "1"));
            p.setProperty(kind, Integer.toString(id + 1));
            // The counter is written before the id is returned, so an id is not handed out twice
            // even if the caller's save then fails.
            try (OutputStream out = new FileOutputStream(file)) {
                p.store(out, null);
            }
            return id;
        } catch (IOException e) {
            throw new NavDatastoreException("can't write " + file, e);
        }
    }

    private static String text(Date date) {
        // Dates are stored as milliseconds since the epoch, e.g. a Date of 1500 ms becomes "1500";
        // null becomes the empty string, which date reads back as null.
        return date == null ? "" : Long.toString(date.getTime());
    }

    private static Date date(String text) {
        return text == null || text.isEmpty() ? null : new Date(Long.parseLong(text));
    }

    private static void put(Properties p, String key, String value) {
        // Skipping null keeps the key absent, so getProperty reads it back as null rather than as
        // the text "null".
        if (value != null) {
            p.setProperty(key, value);
        }
    }

    private static int integer(Properties p, String key) {
        // A missing key reads as 0, which the records use for an id that is not set.
        return Integer.parseInt(p.getProperty(key, "0"));
    }

    private static List<Integer> idList(String text) {
        List<Integer> list = new ArrayList<Integer>();
        if (text != null) {
            for (String part : text.split(",")) {
                // Blank parts are skipped, so "3, 5,,7" gives [3, 5, 7], and an empty or missing
                // value gives an empty list.
                if (!part.trim().isEmpty()) {
                    list.add(Integer.valueOf(part.trim()));
                }
            }
        }
        return list;
    }

    private static String idText(List<Integer> ids) {
        // Joins without spaces, e.g. [3, 5, 7] gives "3,5,7" and an empty list gives "", and
        // idList reads both back unchanged.
        StringBuilder b = new StringBuilder();
        for (Integer id : ids) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(id);
        }
        return b.toString();
    }

    // ---------------------------------------------------------------- users

    public User getUserByUserID(int userID) throws NavDatastoreException {
        // Null from read means there is no such user file, and this method passes that on as null
        // instead of throwing.
        Properties p = read(USERS, userID);
        if (p == null) {
            return null;
        }
        User u = new User();
        u.setUserID(userID);
        u.setUserName(p.getProperty("userName"));
        u.setPassword(p.getProperty("password"));
        u.setFirstName(p.getProperty("firstName"));
        u.setLastName(p.getProperty("lastName"));
        u.setNickName(p.getProperty("nickName"));
        u.setSchoolStudentID(p.getProperty("schoolStudentID"));
        u.setTeacher(Boolean.parseBoolean(p.getProperty("teacher")));
        return u;
    }

    public List<User> getUsersByUserID(List<Integer> userIDs) throws NavDatastoreException {
        List<User> users = new ArrayList<User>();
        // Ids with no user file are dropped, so the result can be shorter than the list given; it
        // keeps the list's order.
        for (Integer id : userIDs) {
            User u = getUserByUserID(id);
            if (u != null) {
                users.add(u);
            }
        }
        return users;
    }

    public List<User> getUsersByUserID(int userID) throws NavDatastoreException {
        return getUsersByUserID(Collections.singletonList(userID));
    }

    public List<User> getUsers() throws NavDatastoreException {
        return getUsersByUserID(ids(USERS));
    }

    public void saveUser(User user) throws NavDatastoreException {
        // An id of 0 or less marks a new user: it gets the next user id, set on the object itself
        // so the caller can read it after saving.
        if (user.getUserID() <= 0) {
            user.setUserID(nextId(USERS));
        }
        Properties p = new Properties();
        put(p, "userName", user.getUserName());
        put(p, "password", user.getPassword());
        put(p, "firstName", user.getFirstName());
        put(p, "lastName", user.getLastName());
        put(p, "nickName", user.getNickName());
        put(p, "schoolStudentID", user.getSchoolStudentID());
        p.setProperty("teacher", Boolean.toString(user.isTeacher()));
        write(USERS, user.getUserID(), p);
    }

    // ---------------------------------------------------------------- classes and sessions

    public List<ClassRecord> getClassRecords() throws NavDatastoreException {
        List<ClassRecord> records = new ArrayList<ClassRecord>();
        for (Integer id : ids(CLASSES)) {
            // The record's id comes from its file name, not from the file's contents.
            Properties p = read(CLASSES, id);
            ClassRecord r = new ClassRecord();
            r.setClassPeriodID(id);
            r.setClassName(p.getProperty("className"));
            // A section saved as null is never written, and the empty default here makes it read
            // back as "" rather than null.
            r.setSectionName(p.getProperty("sectionName", ""));
            r.setHidden(Boolean.parseBoolean(p.getProperty("hidden")));
            r.setCreated(date(p.getProperty("created")));
            r.setUpdated(date(p.getProperty("updated")));
            r.getStudentIDs().addAll(idList(p.getProperty("students")));
            records.add(r);
        }
        return records;
    }

    public void saveClassRecord(ClassRecord record) throws NavDatastoreException {
        if (record.getClassPeriodID() <= 0) {
            record.setClassPeriodID(nextId(CLASSES));
        }
        Properties p = new Properties();
        put(p, "className", record.getClassName());
        put(p, "sectionName", record.getSectionName());
        p.setProperty("hidden", Boolean.toString(record.isHidden()));
        p.setProperty("created", text(record.getCreated()));
        p.setProperty("updated", text(record.getUpdated()));
        // Written in the list's order, and the whole students value is replaced on each save.
        p.setProperty("students", idText(record.getStudentIDs()));
        write(CLASSES, record.getClassPeriodID(), p);
    }

    public void deleteClassRecord(int classPeriodID) throws NavDatastoreException {
        File file = new File(folder(CLASSES), classPeriodID + ".properties");
        // A class file that is already gone is not an error; only a failed delete of an existing
        // file throws. The class's sessions and events are left as they are.
        if (file.exists() && !file.delete()) {
            throw new NavDatastoreException("can't delete " + file);
        }
    }

    public int createClassSession(int classPeriodID) throws NavDatastoreException {
        // Every call takes a fresh session id and writes a new file; no existing session is looked
        // up or reused.
        int id = nextId(SESSIONS);
        Properties p = new Properties();
        p.setProperty("classPeriodID", Integer.toString(classPeriodID));
        p.setProperty("start", text(new Date()));
        write(SESSIONS, id, p);
        return id;
    }

    public ClassPeriod getClassPeriodForClassSessionID(int classSessionID) throws NavDatastoreException {
        Properties p = read(SESSIONS, classSessionID);
        if (p == null) {
            throw new NavDatastoreException("no class session " + classSessionID);
        }
        // The class object comes from the Roster singleton, by the id stored in the session, not
        // from the classes folder.
        return Roster.getInstance().getClassPeriodByID(integer(p, "classPeriodID"));
    }

    // ---------------------------------------------------------------- events

    public synchronized ClassEvent getClassEvent(int classEventID) throws NavDatastoreException {
        // The cached copy wins over the file, so changes made through any holder show in every
        // later call, even before they are saved.
        ClassEvent known = events.get(classEventID);
        if (known != null) {
            return known;
        }
        Properties p = read(EVENTS, classEventID);
        if (p == null) {
            return null;
        }
        ClassEvent e = new ClassEvent();
        e.setClassEventID(classEventID);
        e.setClassSessionID(integer(p, "classSessionID"));
        e.setClassPeriodID(integer(p, "classPeriodID"));
        e.setAction(integer(p, "action"));
        e.setName(p.getProperty("name"));
        e.setPortfolioName(p.getProperty("portfolioName"));
        e.setPortfolioFolder(p.getProperty("portfolioFolder"));
        e.setPrimaryResourceID(integer(p, "primaryResourceID"));
        e.setAnalysisResourceID(integer(p, "analysisResourceID"));
        e.setReviewSettingsResourceID(integer(p, "reviewSettingsResourceID"));
        e.setStartTime(date(p.getProperty("startTime")));
        e.setState(integer(p, "state"));
        e.setForced(Boolean.parseBoolean(p.getProperty("forced")));
        e.setDeleted(Boolean.parseBoolean(p.getProperty("deleted")));
        e.getRecipients().addAll(idList(p.getProperty("recipients")));
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("status.")) {
                // A key status.12 with value -2 becomes user 12 mapped to -2; substring(7) drops
                // the seven characters of "status.".
                e.getUserStatus().put(Integer.valueOf(key.substring(7)), Integer.valueOf(p.getProperty(key)));
            }
        }
        // Cached before it is returned, so this object is the one every later caller of
        // getClassEvent gets.
        events.put(classEventID, e);
        return e;
    }

    public synchronized void saveClassEvent(ClassEvent e) throws NavDatastoreException {
        if (e.getClassEventID() <= 0) {
            e.setClassEventID(nextId(EVENTS));
        }
        Properties p = new Properties();
        p.setProperty("classSessionID", Integer.toString(e.getClassSessionID()));
        p.setProperty("classPeriodID", Integer.toString(e.getClassPeriodID()));
        p.setProperty("action", Integer.toString(e.getAction()));
        put(p, "name", e.getName());
        put(p, "portfolioName", e.getPortfolioName());
        put(p, "portfolioFolder", e.getPortfolioFolder());
        p.setProperty("primaryResourceID", Integer.toString(e.getPrimaryResourceID()));
        p.setProperty("analysisResourceID", Integer.toString(e.getAnalysisResourceID()));
        p.setProperty("reviewSettingsResourceID", Integer.toString(e.getReviewSettingsResourceID()));
        p.setProperty("startTime", text(e.getStartTime()));
        p.setProperty("state", Integer.toString(e.getState()));
        p.setProperty("forced", Boolean.toString(e.isForced()));
        p.setProperty("deleted", Boolean.toString(e.isDeleted()));
        p.setProperty("recipients", idText(e.getRecipients()));
        // One key per status entry, e.g. user 12 with -2 is written as status.12=-2, which
        // getClassEvent parses back.
        for (Map.Entry<Integer, Integer> status : e.getUserStatus().entrySet()) {
            p.setProperty("status." + status.getKey(), Integer.toString(status.getValue()));
        }
        write(EVENTS, e.getClassEventID(), p);
        // Caching after the write makes a newly created event the shared copy, and replaces any
        // cached copy under that id with the object just saved.
        events.put(e.getClassEventID(), e);
    }

    public List<ClassEvent> getClassEventsByClassPeriod(ClassPeriod classPeriod) throws NavDatastoreException {
        List<ClassEvent> events = new ArrayList<ClassEvent>();
        for (ClassEvent e : allClassEvents(classPeriod)) {
            if (!e.isDeleted()) {
                events.add(e);
            }
        }
        return events;
    }

    /** @return the class's events, removed ones too, oldest first */
    private List<ClassEvent> allClassEvents(ClassPeriod classPeriod) throws NavDatastoreException {
        List<ClassEvent> events = new ArrayList<ClassEvent>();
        // A null class gives an empty list rather than an error.
        if (classPeriod == null) {
            return events;
        }
        for (Integer id : ids(EVENTS)) {
            // Goes through the cache, so only events not yet cached are read from disk, but the
            // event files of every class are still listed on each call.
            ClassEvent e = getClassEvent(id);
            if (e.getClassPeriodID() == classPeriod.getClassPeriodID()) {
                events.add(e);
            }
        }
        Collections.sort(events, new Comparator<ClassEvent>() {
            public int compare(ClassEvent a, ClassEvent b) {
                // A missing start time counts as 0, putting such events first; equal times fall
                // back to the id, e.g. events 7 and 4 started together sort as 4, then 7.
                long ta = a.getStartTime() == null ? 0 : a.getStartTime().getTime();
                long tb = b.getStartTime() == null ? 0 : b.getStartTime().getTime();
                return ta != tb ? Long.compare(ta, tb) : Integer.compare(a.getClassEventID(), b.getClassEventID());
            }
        });
        return events;
    }

    public List<ClassEvent> getPortfolioClassEventsByClassPeriod(ClassPeriod classPeriod)
            throws NavDatastoreException {
        List<ClassEvent> events = new ArrayList<ClassEvent>();
        // Unlike getClassEventsByClassPeriod, events marked deleted are kept here as long as they
        // have a portfolio name.
        for (ClassEvent e : allClassEvents(classPeriod)) {
            if (e.getPortfolioName() != null) {
                events.add(e);
            }
        }
        return events;
    }

    public List<ClassEvent> getCollectPortfolioClassEventsByClassPeriod(ClassPeriod classPeriod)
            throws NavDatastoreException {
        List<ClassEvent> events = new ArrayList<ClassEvent>();
        for (ClassEvent e : getPortfolioClassEventsByClassPeriod(classPeriod)) {
            // Keeps only the portfolio events with action code 1, in the same oldest-first order.
            if (e.getAction() == 1) {
                events.add(e);
            }
        }
        return events;
    }

    // ---------------------------------------------------------------- event users

    private EventUser eventUser(int id, Properties p) {
        EventUser eu = new EventUser();
        eu.setEventUserID(id);
        eu.setClassEventID(integer(p, "classEventID"));
        eu.setUserID(integer(p, "userID"));
        eu.setSubmittedResourceID(integer(p, "submittedResourceID"));
        eu.setSubmittedResourceName(p.getProperty("submittedResourceName"));
        eu.setUpdated(date(p.getProperty("updated")));
        eu.setDeleted(date(p.getProperty("deleted")));
        String points = p.getProperty("points");
        // Points saved as null are written as the empty string, which this reads back as null.
        eu.setPoints(points == null || points.isEmpty() ? null : Double.valueOf(points));
        return eu;
    }

    public List<EventUser> getEventUsersByClassEventID(int classEventID) throws NavDatastoreException {
        List<EventUser> users = new ArrayList<EventUser>();
        // Reads every event user file in the store and keeps those of this event, so the cost
        // grows with all event users, not just this event's.
        for (Integer id : ids(EVENT_USERS)) {
            Properties p = read(EVENT_USERS, id);
            if (integer(p, "classEventID") == classEventID) {
                users.add(eventUser(id, p));
            }
        }
        return users;
    }

    public List<EventUser> getEventUsersByClassEventIDAndUsers(int classEventID, List<Integer> userIDs)
            throws NavDatastoreException {
        List<EventUser> users = new ArrayList<EventUser>();
        for (EventUser eu : getEventUsersByClassEventID(classEventID)) {
            if (userIDs.contains(eu.getUserID())) {
                users.add(eu);
            }
        }
        return users;
    }

    public void saveEventUser(EventUser eu) throws NavDatastoreException {
        if (eu.getEventUserID() <= 0) {
            eu.setEventUserID(nextId(EVENT_USERS));
        }
        Properties p = new Properties();
        p.setProperty("classEventID", Integer.toString(eu.getClassEventID()));
        p.setProperty("userID", Integer.toString(eu.getUserID()));
        p.setProperty("submittedResourceID", Integer.toString(eu.getSubmittedResourceID()));
        put(p, "submittedResourceName", eu.getSubmittedResourceName());
        p.setProperty("updated", text(eu.getUpdated()));
        p.setProperty("deleted", text(eu.getDeleted()));
        // Null points are written as "" so that eventUser can tell them apart from a score of 0.
        p.setProperty("points", eu.getPoints() == null ? "" : eu.getPoints().toString());
        write(EVENT_USERS, eu.getEventUserID(), p);
    }

    // ---------------------------------------------------------------- resources

    public List<Resource> getResourceByResourceID(int resourceID) throws NavDatastoreException {
        List<Resource> resources = new ArrayList<Resource>();
        File dir = new File(folder(RESOURCES), Integer.toString(resourceID));
        File[] files = dir.listFiles();
        // An id of 0 or less, a missing folder or an empty folder each give an empty list;
        // otherwise only the first file the folder lists is returned.
        if (resourceID > 0 && files != null && files.length > 0) {
            resources.add(new Resource(resourceID, files[0].getName(), files[0]));
        }
        return resources;
    }

    public Resource addResource(File file, String name) throws NavDatastoreException {
        // The id is taken before the copy, so a copy that fails still uses up that id and leaves
        // its folder behind.
        int id = nextId(RESOURCES);
        File dir = new File(folder(RESOURCES), Integer.toString(id));
        dir.mkdirs();
        // The stored file keeps the name given rather than the source file's name, and
        // getResourceByResourceID later reports that name.
        File target = new File(dir, name);
        try {
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new NavDatastoreException("can't store " + file, e);
        }
        return new Resource(id, name, target);
    }
}
