package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.portfolio.PortfolioFolderNotFoundException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.et.fileConversion.implementation.FileConversionAPI;
import com.ti.et.fileConversion.implementation.FileConversionAPIException;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An element of the class record: a class event of the data store with its participants, their
 * files and statuses. Every change is written to the data store at once. An event saved to the
 * portfolio keeps a copy of each participant's file in its own portfolio folder, named after the
 * portfolio column, in the class's folder of the documents folder.
 */
public class ClassQueueHistoryElement implements ClassRecordEvent {

    private static final Logger LOG = Logger.getLogger(ClassQueueHistoryElement.class.getName());
    private static final List<ClassQueueHistoryElementListener> LISTENERS =
            new CopyOnWriteArrayList<ClassQueueHistoryElementListener>();

    /** State of a finished event. */
    public static final int STATE_FINISHED = 0;
    /** State of an event being carried out, or waiting to be. */
    public static final int STATE_ACTIVE = 1;
    /** State of a record shown as deleted. */
    public static final int STATE_DELETED = 2;
    /** Status of a participant who is done. */
    public static final int USER_DONE = 1;
    /** Status of a participant who is not done yet. */
    public static final int USER_NOT_DONE = 0;

    private final INavDataStoreService store;
    private final ClassEvent event;

    public ClassQueueHistoryElement(ClassEvent event, INavDataStoreService store) {
        this.event = event;
        this.store = store;
    }

    /**
     * @return the element of the event, an UnpromptedClassQueueHistoryElement for files the
     *         students sent unprompted, or null for a null event
     */
    public static ClassQueueHistoryElement fromClassEvent(ClassEvent event, INavDataStoreService store) {
        if (event == null) {
            return null;
        }
        return event.getAction() == ClassRecordEventType.UNPROMPTED.getAction()
                ? new UnpromptedClassQueueHistoryElement(event, store) : new ClassQueueHistoryElement(event, store);
    }

    /** @return the element of the event of that id, or null when there is none */
    public static ClassRecordEvent fromClassEventID(int classEventID, INavDataStoreService store) {
        try {
            return fromClassEvent(store.getClassEvent(classEventID), store);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't read class event " + classEventID, e);
            return null;
        }
    }

    /**
     * Makes a new event of the action given from the source: same class and session, the name
     * given, and the source's live files as its participants' files.
     *
     * @return the new element, or null when it can't be stored
     */
    public static ClassQueueHistoryElement convertToType(ClassQueueHistoryElement source, String name, int action) {
        ClassEvent e = source.copyEvent();
        e.setAction(action);
        e.setName(name);
        ClassQueueHistoryElement converted = new ClassQueueHistoryElement(e, source.store);
        return converted.saveCopyOf(source.getEventUsers()) ? converted : null;
    }

    /**
     * Makes a copy of this event with a new id, the same files, scoring, participants and
     * portfolio folder, and no portfolio name.
     *
     * @return the copy, or null when it can't be stored
     */
    public ClassQueueHistoryElement cloneEvent() {
        ClassQueueHistoryElement copy = new ClassQueueHistoryElement(copyEvent(), store);
        return copy.saveCopyOf(getEventUsers()) ? copy : null;
    }

    /** @return a new event of this one's class, session, type, name, files and participants */
    protected ClassEvent copyEvent() {
        ClassEvent e = new ClassEvent();
        e.setClassSessionID(event.getClassSessionID());
        e.setClassPeriodID(event.getClassPeriodID());
        e.setAction(event.getAction());
        e.setName(event.getName());
        e.setPrimaryResourceID(event.getPrimaryResourceID());
        e.setAnalysisResourceID(event.getAnalysisResourceID());
        e.setReviewSettingsResourceID(event.getReviewSettingsResourceID());
        e.setPortfolioFolder(portfolioFolderName(event));
        e.setStartTime(new Date());
        e.setState(STATE_FINISHED);
        e.setForced(event.isForced());
        e.getRecipients().addAll(event.getRecipients());
        e.getUserStatus().putAll(event.getUserStatus());
        return e;
    }

    /**
     * Saves this element's event, a copy, with the live ones of those event users.
     *
     * @return whether it could be stored
     */
    protected boolean saveCopyOf(List<EventUser> eventUsers) {
        try {
            store.saveClassEvent(event);
            for (EventUser eu : eventUsers) {
                if (eu.getDeleted() == null) {
                    EventUser copy = new EventUser();
                    copy.setClassEventID(event.getClassEventID());
                    copy.setUserID(eu.getUserID());
                    copy.setSubmittedResourceID(eu.getSubmittedResourceID());
                    copy.setSubmittedResourceName(eu.getSubmittedResourceName());
                    copy.setUpdated(eu.getUpdated());
                    copy.setPoints(eu.getPoints());
                    store.saveEventUser(copy);
                }
            }
            fire(Kind.ADDED, null);
            return true;
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't store " + event, e);
            return false;
        }
    }

    // ---------------------------------------------------------------- listeners

    private enum Kind { ADDED, STATE, POINTS, PORTFOLIO_NAME, FILE_ADDED, FILE_REMOVED }

    public static void addClassQueueHistoryElementListener(ClassQueueHistoryElementListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void removeClassQueueHistoryElementListener(ClassQueueHistoryElementListener listener) {
        LISTENERS.remove(listener);
    }

    private void fire(Kind kind, Person participant) {
        ClassQueueHistoryElementEvent e = new ClassQueueHistoryElementEvent(this, participant);
        for (ClassQueueHistoryElementListener l : LISTENERS) {
            switch (kind) {
                case ADDED:
                    l.elementAdded(e);
                    break;
                case STATE:
                    l.stateChanged(e);
                    break;
                case POINTS:
                    l.pointsChanged(e);
                    break;
                case PORTFOLIO_NAME:
                    l.portfolioNameChanged(e);
                    break;
                case FILE_ADDED:
                    l.participantFileAdded(e);
                    break;
                default:
                    l.participantFileRemoved(e);
                    break;
            }
        }
    }

    private void save() {
        try {
            store.saveClassEvent(event);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't save " + event, e);
        }
    }

    // ---------------------------------------------------------------- the event

    public ClassEvent getClassEvent() {
        return event;
    }

    public int getClassEventID() {
        return event.getClassEventID();
    }

    /** @return the action code of the event's type */
    public int getAction() {
        return event.getAction();
    }

    public ClassRecordEventType getClassRecordEventType() {
        return ClassRecordEventType.fromAction(event.getAction());
    }

    /** @return the name the class record shows */
    public String getDisplayName() {
        return event.getName();
    }

    public Date getStartTime() {
        return event.getStartTime();
    }

    public boolean isForced() {
        return event.isForced();
    }

    /** @return 0 once finished, 1 while being carried out or waiting, 2 when deleted */
    public int getState() {
        return event.getState();
    }

    public void setState(int state) {
        event.setState(state);
        save();
        fire(Kind.STATE, null);
    }

    /** @return the class of the event, or null when the roster no longer has it */
    public ClassPeriod getClassPeriod() {
        Roster roster = Roster.getInstance();
        return roster == null ? null : roster.getClassPeriodByID(event.getClassPeriodID());
    }

    /** Removes the event from the class record; a portfolio column made from it stays. */
    public void delete() {
        event.setDeleted(true);
        save();
    }

    /** Puts a removed event back into the class record. */
    public void undelete() {
        event.setDeleted(false);
        save();
    }

    // ---------------------------------------------------------------- participants

    /** @return the ids of the users the event was meant for */
    public List<String> getRecipientList() {
        List<String> ids = new ArrayList<String>();
        for (Integer id : event.getRecipients()) {
            ids.add(id.toString());
        }
        return ids;
    }

    /** Adds the student to the event's recipients. */
    public void addStudent(Student student) {
        if (!event.getRecipients().contains(student.getUserID())) {
            event.getRecipients().add(student.getUserID());
            save();
        }
    }

    /** @return whether a student the event targets, still a student of its class, is not done */
    public boolean hasTargetedStudentNotDone() {
        for (Person p : getCurrentParticipants()) {
            if (getUserStatus(p.getID()) != USER_DONE) {
                return true;
            }
        }
        return false;
    }

    /** @return whether a student of the event's class is not among those the event targets */
    public boolean hasStudentOfClassNotTargeted() {
        ClassPeriod cp = getClassPeriod();
        if (cp == null) {
            return false;
        }
        List<Person> targeted = getCurrentParticipants();
        for (Student s : cp.getStudents()) {
            if (!targeted.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /** Makes every student of the event's class one the event targets. */
    public void targetStudentsOfClass() {
        ClassPeriod cp = getClassPeriod();
        if (cp != null) {
            for (Student s : cp.getStudents()) {
                addStudent(s);
            }
        }
    }

    /** @return every event user of the event, deleted ones too, or an empty list when none can be read */
    public List<EventUser> getEventUsers() {
        try {
            return store.getEventUsersByClassEventID(event.getClassEventID());
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't read the event users of " + event, e);
            return new ArrayList<EventUser>();
        }
    }

    /**
     * Marks the event users of those ids deleted.
     *
     * @return how many were deleted
     */
    public int deleteEventUser(List<Integer> eventUserIDs) {
        int deleted = 0;
        for (EventUser eu : getEventUsers()) {
            if (eventUserIDs.contains(eu.getEventUserID()) && eu.getDeleted() == null) {
                eu.setDeleted(new Date());
                try {
                    store.saveEventUser(eu);
                    deleted++;
                } catch (NavDatastoreException e) {
                    LOG.log(Level.SEVERE, "can't delete event user " + eu.getEventUserID(), e);
                }
            }
        }
        return deleted;
    }

    private EventUser liveEventUser(Person participant) {
        return liveEventUser(getEventUsers(), participant);
    }

    /** @return the participant's latest live event user among those, or null */
    private static EventUser liveEventUser(List<EventUser> eventUsers, Person participant) {
        EventUser found = null;
        for (EventUser eu : eventUsers) {
            if (eu.getDeleted() == null && eu.getUserID() == participant.getUserID()) {
                found = eu;
            }
        }
        return found;
    }

    public List<Person> getParticipants() {
        Set<Integer> ids = new LinkedHashSet<Integer>(event.getRecipients());
        for (EventUser eu : getEventUsers()) {
            if (eu.getDeleted() == null) {
                ids.add(eu.getUserID());
            }
        }
        List<Person> persons = new ArrayList<Person>();
        Roster roster = Roster.getInstance();
        for (Integer id : ids) {
            Person p = roster == null ? null : roster.getParticipantByUserId(id);
            if (p != null) {
                persons.add(p);
            }
        }
        return persons;
    }

    /** @return the participants who are still students of the event's class */
    public List<Person> getCurrentParticipants() {
        List<Person> current = new ArrayList<Person>();
        ClassPeriod cp = getClassPeriod();
        for (Person p : getParticipants()) {
            if (cp != null && cp.getStudentByUserId(p.getUserID()) != null) {
                current.add(p);
            }
        }
        return current;
    }

    /** @return the participants who are done and have a file in the event */
    public List<Person> getSuccessfulParticipants() {
        List<Person> done = new ArrayList<Person>();
        List<EventUser> eventUsers = getEventUsers();
        for (Person p : getParticipants()) {
            EventUser eu = liveEventUser(eventUsers, p);
            if (getUserStatus(p.getID()) == USER_DONE && eu != null && eu.hasValidResourceInfo()) {
                done.add(p);
            }
        }
        return done;
    }

    /**
     * @param userID the participant's user id, or their user name
     * @return the participant's status: 1 done, 0 not yet, -1 a warning, -2 an error, -3 a folder error
     */
    public int getUserStatus(String userID) {
        Integer id = null;
        try {
            id = Integer.valueOf(userID.trim());
        } catch (NumberFormatException e) {
            // not an id: a user name
        }
        if (id == null || !(event.getUserStatus().containsKey(id) || event.getRecipients().contains(id))) {
            Roster roster = Roster.getInstance();
            Person p = roster == null ? null : roster.findStudentByUserName(userID.trim());
            if (p == null) {
                return USER_NOT_DONE;
            }
            id = p.getUserID();
        }
        Integer status = event.getUserStatus().get(id);
        return status == null ? USER_NOT_DONE : status;
    }

    public void updateUserStatus(Person participant, int status) {
        event.getUserStatus().put(participant.getUserID(), status);
        save();
        fire(Kind.STATE, participant);
    }

    /** Gives the participant the status's code (see getUserStatus). */
    public void setParticipantState(Person participant, ParticipantStatus status) {
        updateUserStatus(participant, status.getCode());
    }

    /** Marks done each participant with a live file and not done each recipient without one. */
    public void updateStatus() {
        List<EventUser> eventUsers = getEventUsers();
        for (Person p : getParticipants()) {
            EventUser eu = liveEventUser(eventUsers, p);
            int current = getUserStatus(p.getID());
            if (eu != null && eu.hasValidResourceInfo()) {
                event.getUserStatus().put(p.getUserID(), USER_DONE);
            } else if (current == USER_DONE) {
                event.getUserStatus().put(p.getUserID(), USER_NOT_DONE);
            }
        }
        save();
        fire(Kind.STATE, null);
    }

    /** @return how many participants are done, in brackets, such as "(3)" */
    public String getStatus() {
        int done = 0;
        for (Integer status : event.getUserStatus().values()) {
            if (status == USER_DONE) {
                done++;
            }
        }
        return "(" + done + ")";
    }

    public Double getParticipantPoints(Person participant) {
        EventUser eu = liveEventUser(participant);
        return eu == null ? null : eu.getPoints();
    }

    public void setParticipantPoints(Person participant, Double points) {
        EventUser eu = liveEventUser(participant);
        if (eu == null) {
            eu = newEventUser(participant);
        }
        eu.setPoints(points);
        try {
            store.saveEventUser(eu);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't save the points of " + participant, e);
        }
        fire(Kind.POINTS, participant);
    }

    private EventUser newEventUser(Person participant) {
        EventUser eu = new EventUser();
        eu.setClassEventID(event.getClassEventID());
        eu.setUserID(participant.getUserID());
        eu.setUpdated(new Date());
        return eu;
    }

    // ---------------------------------------------------------------- files

    public String getParticipantFileName(Person participant) {
        EventUser eu = liveEventUser(participant);
        return eu == null ? null : eu.getSubmittedResourceName();
    }

    /** @return the resource id of the participant's file, or 0 when there is none */
    public int getParticipantFileResourceID(Person participant) {
        EventUser eu = liveEventUser(participant);
        return eu == null ? 0 : eu.getSubmittedResourceID();
    }

    /** Makes the stored resource the participant's file, under the name given. */
    public void setParticipantFile(Person participant, String name, int resourceID) {
        EventUser eu = liveEventUser(participant);
        if (eu == null) {
            eu = newEventUser(participant);
        }
        eu.setSubmittedResourceID(resourceID);
        eu.setSubmittedResourceName(name);
        eu.setUpdated(new Date());
        try {
            store.saveEventUser(eu);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't save the file of " + participant, e);
        }
        fire(Kind.FILE_ADDED, participant);
    }

    /** Tells the listeners that files of the participant were added to the event, as when sent unprompted. */
    void participantFilesAdded(Person participant) {
        fire(Kind.FILE_ADDED, participant);
    }

    /**
     * Removes the participant's file from the event.
     *
     * @throws IllegalArgumentException when the participant has no file
     */
    public void removeParticipantFile(Person participant) {
        EventUser eu = liveEventUser(participant);
        if (eu == null || !eu.hasValidResourceInfo()) {
            throw new IllegalArgumentException(participant + " has no file in " + event);
        }
        eu.setDeleted(new Date());
        try {
            store.saveEventUser(eu);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't remove the file of " + participant, e);
        }
        fire(Kind.FILE_REMOVED, participant);
    }

    public File retrieveParticipantFile(Person participant, String path) throws IOException {
        EventUser eu = liveEventUser(participant);
        return eu == null || !eu.hasValidResourceInfo() ? null : extract(eu.getSubmittedResourceID(), path);
    }

    private File extract(int resourceID, String path) throws IOException {
        try {
            List<Resource> r = store.getResourceByResourceID(resourceID);
            return r.isEmpty() ? null : r.get(0).extractFile(new File(path));
        } catch (NavDatastoreException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private int storeFile(String path) throws IOException {
        File file = new File(path);
        try {
            return store.addResource(file, file.getName()).getResourceID();
        } catch (NavDatastoreException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public String getPrimaryFileName() {
        try {
            List<Resource> r = store.getResourceByResourceID(event.getPrimaryResourceID());
            return r.isEmpty() ? null : r.get(0).getName();
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't read the primary file of " + event, e);
            return null;
        }
    }

    /**
     * @return the event that holds this event's primary document: this event for a send, else the
     *         class's latest send of that document, else this event when it has a primary
     *         document of its own, else null
     */
    public ClassQueueHistoryElement getClassEventContainingPrimaryResorce() {
        if (event.getAction() == ClassRecordEventType.SEND_FILE.getAction()) {
            return this;
        }
        int primary = event.getPrimaryResourceID();
        if (primary == 0) {
            return null;
        }
        ClassPeriod cp = getClassPeriod();
        if (cp != null) {
            try {
                List<ClassEvent> events = store.getClassEventsByClassPeriod(cp);
                for (int i = events.size() - 1; i >= 0; i--) {
                    ClassEvent e = events.get(i);
                    if (e.getAction() == ClassRecordEventType.SEND_FILE.getAction() && e.getPrimaryResourceID() == primary) {
                        return new ClassQueueHistoryElement(e, store);
                    }
                }
            } catch (NavDatastoreException e) {
                LOG.log(Level.SEVERE, "can't read the class record of " + cp, e);
            }
        }
        return this;
    }

    public boolean doesPrimaryFileExist() {
        return getPrimaryFileName() != null;
    }

    public File retrievePrimaryFile(String path) throws IOException {
        return extract(event.getPrimaryResourceID(), path);
    }

    public void setPrimaryFile(String path) throws IOException {
        event.setPrimaryResourceID(storeFile(path));
        save();
    }

    public File retrieveAnalysisFile(String path) throws IOException {
        return extract(event.getAnalysisResourceID(), path);
    }

    public void setAnalysisFile(String path) throws IOException {
        event.setAnalysisResourceID(path == null ? 0 : storeFile(path));
        save();
    }

    public File retrieveConvertedPrimaryFile(String path) {
        String name = getPrimaryFileName();
        if (name == null) {
            return null;
        }
        File target = new File(path);
        String extension = FileUtils.getExtension(name);
        if (extension.equalsIgnoreCase(FileUtils.getExtension(target.getName()))) {
            try {
                return retrievePrimaryFile(path);
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "can't write the primary file of " + event + " to " + path, e);
                return null;
            }
        }
        File folder = null;
        try {
            folder = FileUtils.generateUniqueTmpFolder();
            File primary = retrievePrimaryFile(new File(folder, name).getPath());
            if (primary == null || !FileConversionAPI.getInstance().isConversionAllowed(primary)) {
                LOG.severe("can't convert the primary file " + name + " of " + event + " to " + path);
                return null;
            }
            File converted = FileConversionAPI.getInstance().convertFile(primary);
            Files.copy(converted.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            FileUtils.deleteTree(converted.getParentFile());
            return target;
        } catch (IOException | FileConversionAPIException e) {
            LOG.log(Level.SEVERE, "can't convert the primary file " + name + " of " + event, e);
            return null;
        } finally {
            FileUtils.deleteTree(folder);
        }
    }

    public File retrieveReviewSettingsFile(String path) throws IOException {
        return extract(event.getReviewSettingsResourceID(), path);
    }

    public void setReviewSettingsFile(String path) throws IOException {
        event.setReviewSettingsResourceID(path == null ? 0 : storeFile(path));
        save();
    }

    // ---------------------------------------------------------------- portfolio

    public String getPortfolioName() {
        return event.getPortfolioName();
    }

    /** @return the folder of that name in the portfolio folder of the event's class */
    private File portfolioFolder(String folderName) {
        ClassPeriod cp = getClassPeriod();
        String className = cp == null ? "class" + event.getClassPeriodID() : cp.getNameString();
        return new File(new File(new File(PlatformManagement.getApplicationDocumentsStacksFolder(),
                FileUtils.cleanFileName(className)), "Portfolio"), folderName);
    }

    /** @return the name of the event's folder: its own, else one named after its portfolio column */
    private static String portfolioFolderName(ClassEvent e) {
        return e.getPortfolioFolder() != null ? e.getPortfolioFolder()
                : e.getPortfolioName() == null ? null : FileUtils.cleanFileName(e.getPortfolioName());
    }

    /**
     * @return a folder named after the portfolio column that no other portfolio column of the
     *         class has, numbered when the name's own folder is another's
     */
    private File freePortfolioFolder(String name) {
        Set<String> taken = new LinkedHashSet<String>();
        try {
            for (ClassEvent e : store.getPortfolioClassEventsByClassPeriod(getClassPeriod())) {
                if (e.getClassEventID() != event.getClassEventID()) {
                    taken.add(portfolioFolderName(e));
                }
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't read the portfolio of " + event, e);
        }
        String base = FileUtils.cleanFileName(name);
        String folderName = base;
        for (int i = 2; taken.contains(folderName); i++) {
            folderName = base + "_" + i;
        }
        return portfolioFolder(folderName);
    }

    /**
     * Names the event's portfolio column: the event joins the portfolio, is renamed in it, or
     * with null leaves it. Each column has a folder of its own: joining makes it (a copy made by
     * cloneEvent takes over its source's) and writes the participants' files into it, renaming
     * moves it.
     */
    public void setPortfolioName(String name) throws PortfolioFolderNotFoundException {
        String old = event.getPortfolioName();
        String folderName = null;
        if (name != null) {
            String currentName = portfolioFolderName(event);
            File current = currentName == null ? null : portfolioFolder(currentName);
            File folder = current == null || (old != null && !old.equals(name)) ? freePortfolioFolder(name) : current;
            if (current != null && current.isDirectory() && !current.equals(folder)) {
                folder.getParentFile().mkdirs();
                if (!current.renameTo(folder)) {
                    throw new PortfolioFolderNotFoundException(folder.getPath());
                }
            } else if (!folder.isDirectory() && !folder.mkdirs()) {
                throw new PortfolioFolderNotFoundException(folder.getPath());
            }
            folderName = folder.getName();
        }
        event.setPortfolioFolder(folderName);
        event.setPortfolioName(name);
        save();
        if (old == null) {
            updatePortfolioFolderStructure();
        }
        fire(Kind.PORTFOLIO_NAME, null);
    }

    /**
     * @return the copy of the event user's file in the portfolio folder
     */
    public File getPortfolioFile(EventUser eventUser) throws PortfolioFolderNotFoundException {
        File folder = portfolioFolder(portfolioFolderName(event));
        if (!folder.isDirectory()) {
            throw new PortfolioFolderNotFoundException(folder.getPath());
        }
        return new File(folder, portfolioFileName(eventUser));
    }

    private String portfolioFileName(EventUser eventUser) {
        Person p = Roster.getInstance() == null ? null : Roster.getInstance().getParticipantByUserId(eventUser.getUserID());
        String owner = p == null ? "user" + eventUser.getUserID() : p.getUserInfo().getUserName();
        return FileUtils.cleanFileName(owner) + "_" + eventUser.getSubmittedResourceName();
    }

    /**
     * Writes each participant's live file into the portfolio folder and removes the copies of
     * files the event no longer holds.
     */
    public void updatePortfolioFolderStructure() {
        if (event.getPortfolioName() == null) {
            return;
        }
        File folder = portfolioFolder(portfolioFolderName(event));
        folder.mkdirs();
        Set<String> kept = new LinkedHashSet<String>();
        for (EventUser eu : getEventUsers()) {
            if (eu.getDeleted() == null && eu.hasValidResourceInfo()) {
                String name = portfolioFileName(eu);
                kept.add(name);
                try {
                    extract(eu.getSubmittedResourceID(), new File(folder, name).getPath());
                } catch (IOException e) {
                    LOG.log(Level.WARNING, "can't copy " + name + " into the portfolio", e);
                }
            }
        }
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && !kept.contains(f.getName()) && !f.delete()) {
                    LOG.warning("can't remove " + f);
                }
            }
        }
    }

    // ---------------------------------------------------------------- identity

    @Override
    public boolean equals(Object o) {
        return o instanceof ClassQueueHistoryElement
                && ((ClassQueueHistoryElement) o).getClassEventID() == getClassEventID();
    }

    @Override
    public int hashCode() {
        return getClassEventID();
    }

    @Override
    public String toString() {
        return event.toString();
    }
}
