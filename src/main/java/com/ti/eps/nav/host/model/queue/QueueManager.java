package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.MessageUtils;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.fileConversion.implementation.FileConversionAPI;
import com.ti.et.fileConversion.implementation.FileConversionAPIException;
import com.ti.et.fileManagement.exports.IDevice;
import com.ti.et.fileManagement.factory.FileManagementFactory;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The transfers of the running class: sending documents to the students' handhelds, collecting
 * them, and deleting them. Each transfer is a class record event with every student's status and
 * file. A transfer is carried out at once for the students logged in; a student not logged in
 * keeps the status 0, and a forced transfer is carried out for them when they log in, until the
 * class ends. While the class is paused, transfers wait until it resumes.
 */
public class QueueManager {

    private static final Logger LOG = Logger.getLogger(QueueManager.class.getName());
    private static final String SEPARATOR = "/";
    private static final int SEND = 0;
    private static final int COLLECT = 1;
    private static final int DELETE = 2;

    private final ClassSession session;
    /** The transfers not carried out yet, in the order they were asked for. */
    private final List<Transfer> queue = new ArrayList<Transfer>();
    private boolean ended;

    /** The session's record of the documents the students sent unprompted, made with the first. */
    private UnpromptedClassQueueHistoryElement unprompted;

    public QueueManager(ClassSession session) {
        this.session = session;
    }

    private static INavDataStoreService store() {
        return NavCompLocator.getInstance().getNavDataStoreService();
    }

    private static ClassQueueHistoryModel history() {
        return NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
    }

    // ---------------------------------------------------------------- asking for transfers

    /**
     * Sends the document into the handheld folder given ("/" or "" for the top folder) of each
     * student. A folder inside a folder is not supported: each student gets the status
     * FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR.
     *
     * @return the class record event of the send
     */
    public synchronized ClassQueueHistoryElement addSendActionToQueue(File file, String folder, List<Person> persons,
            boolean forced) throws QueueException {
        return addSend(ClassRecordEventType.SEND_FILE.getAction(), file, folder, persons, forced);
    }

    /**
     * Sends the event's document to the students again, into the event's handheld folder, as a
     * redistribute event of the class record. A document that goes to the handhelds converted
     * (a .tnsp) is sent converted.
     *
     * @return the class record event of the redistribute
     */
    public synchronized ClassQueueHistoryElement addRedistributeActionToQueue(ClassQueueHistoryElement source,
            List<Person> persons, boolean forced) throws QueueException {
        checkRunning();
        String name = source.getPrimaryFileName();
        if (name == null) {
            throw new QueueException(source + " has no document to send", null);
        }
        File file;
        try {
            file = new File(FileUtils.generateUniqueTmpFolder(), name);
            source.retrievePrimaryFile(file.getPath());
            if (FileConversionAPI.getInstance().isConversionAllowed(file)) {
                file = FileConversionAPI.getInstance().convertFile(file);
            }
        } catch (IOException | FileConversionAPIException e) {
            throw new QueueException("can't prepare " + name + " to send", e);
        }
        List<String> folders = parts(source.getDisplayName());
        if (!folders.isEmpty()) {
            folders.remove(folders.size() - 1);
        }
        return addSend(ClassRecordEventType.REDISTRIBUTE_FILE.getAction(), file, String.join(SEPARATOR, folders),
                persons, forced);
    }

    private ClassQueueHistoryElement addSend(int action, File file, String folder, List<Person> persons,
            boolean forced) throws QueueException {
        checkRunning();
        List<String> folders = parts(folder);
        String path = join(folders, file.getName());
        Resource resource;
        try {
            resource = store().addResource(file, file.getName());
        } catch (NavDatastoreException e) {
            throw new QueueException("can't keep " + file + " in the class record", e);
        }
        ClassQueueHistoryElement element = newElement(action, path, persons, forced, resource.getResourceID());
        if (folders.size() > 1) {
            for (Person p : persons) {
                element.setParticipantState(p, ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR);
            }
        } else {
            for (Person p : persons) {
                queue.add(new Transfer(element, p, SEND, SEPARATOR + path, file, forced, false, null));
            }
        }
        runQueue(element);
        return element;
    }

    /**
     * Starts a quick poll: the class record event of the poll (action 5), whose primary file is the
     * poll document, for the persons given; the document goes into the top folder of the handhelds
     * of those logged in. Those not logged in get it only when it is sent to them again.
     *
     * @return the class record event of the poll
     */
    public synchronized ClassQueueHistoryElement addQuickPollActionToQueue(File file, List<Person> persons)
            throws QueueException {
        checkRunning();
        Resource resource;
        try {
            resource = store().addResource(file, file.getName());
        } catch (NavDatastoreException e) {
            throw new QueueException("can't keep " + file + " in the class record", e);
        }
        ClassQueueHistoryElement element = newElement(ClassRecordEventType.QUICK_POLL.getAction(), file.getName(),
                persons, false, resource.getResourceID());
        for (Person p : persons) {
            queue.add(new Transfer(element, p, SEND, SEPARATOR + file.getName(), file, false, false, null));
        }
        runQueue(element);
        return element;
    }

    /**
     * Keeps documents a student sent unprompted in the session's record of them (action 12),
     * which the first one makes: each document is one of the student's files in it.
     */
    public synchronized void addUnpromptedFiles(Person student, File[] files) throws QueueException {
        try {
            if (unprompted == null) {
                unprompted = (UnpromptedClassQueueHistoryElement) newElement(ClassRecordEventType.UNPROMPTED.getAction(),
                        MessageUtils.lookupMessage("classRecord.unprompted.name"), new ArrayList<Person>(), false, 0);
                unprompted.setState(ClassQueueHistoryElement.STATE_FINISHED);
            }
            ClassEvent event = unprompted.getClassEvent();
            for (File file : files) {
                EventUser eu = new EventUser();
                eu.setClassEventID(event.getClassEventID());
                eu.setUserID(student.getUserID());
                eu.setSubmittedResourceID(store().addResource(file, file.getName()).getResourceID());
                eu.setSubmittedResourceName(file.getName());
                eu.setUpdated(new Timestamp(System.currentTimeMillis()));
                store().saveEventUser(eu);
            }
            if (!event.getRecipients().contains(student.getUserID())) {
                event.getRecipients().add(student.getUserID());
            }
            event.getUserStatus().put(student.getUserID(), ClassQueueHistoryElement.USER_DONE);
            store().saveClassEvent(event);
        } catch (NavDatastoreException e) {
            throw new QueueException("can't keep the documents " + student + " sent", e);
        }
        history().refreshStatus(unprompted);
        unprompted.participantFilesAdded(student);
    }

    /**
     * Collects the documents from each student's handheld.
     *
     * @param fileNameFormats for each document, the pattern of the name a copy is kept under:
     *                        {0} the student's user name, {1} the folder, {2} the name without
     *                        extension, {3} the student's name, {4} the extension; null keeps
     *                        the document's name
     * @return the class record events of the collects, one a document
     */
    public List<ClassQueueHistoryElement> addCollectActionToQueue(Component parent, DeviceFileSelection[] files,
            List<Person> persons, String[] fileNameFormats, boolean forced) throws QueueException {
        return addCollectActionToQueue(parent, files, persons, fileNameFormats, forced, false);
    }

    /**
     * Collects the documents from each student's handheld, and with delete removes each copy
     * collected from the handheld.
     *
     * @see #addCollectActionToQueue(Component, DeviceFileSelection[], List, String[], boolean)
     */
    public synchronized List<ClassQueueHistoryElement> addCollectActionToQueue(Component parent,
            DeviceFileSelection[] files, List<Person> persons, String[] fileNameFormats, boolean forced,
            boolean delete) throws QueueException {
        checkRunning();
        List<ClassQueueHistoryElement> elements = new ArrayList<ClassQueueHistoryElement>();
        for (int i = 0; i < files.length; i++) {
            String path = join(parts(files[i].getDestinationFolder()), files[i].getName());
            ClassQueueHistoryElement element = newElement(ClassRecordEventType.COLLECT_FILE.getAction(), path, persons,
                    forced, latestSendOf(files[i].getName()));
            String format = fileNameFormats == null || i >= fileNameFormats.length ? null : fileNameFormats[i];
            for (Person p : persons) {
                queue.add(new Transfer(element, p, COLLECT, SEPARATOR + path, null, forced, delete, format));
            }
            elements.add(element);
            runQueue(element);
        }
        return elements;
    }

    /**
     * Deletes the documents from each student's handheld.
     *
     * @return the class record events of the deletes, one a document
     */
    public synchronized List<ClassQueueHistoryElement> addDeleteActionToQueue(DeviceFileSelection[] files,
            List<Person> persons, boolean forced) throws QueueException {
        checkRunning();
        List<ClassQueueHistoryElement> elements = new ArrayList<ClassQueueHistoryElement>();
        for (DeviceFileSelection f : files) {
            String path = join(parts(f.getDestinationFolder()), f.getName());
            ClassQueueHistoryElement element = newElement(ClassRecordEventType.DELETE_FILE.getAction(), path, persons,
                    forced, 0);
            for (Person p : persons) {
                queue.add(new Transfer(element, p, DELETE, SEPARATOR + path, null, forced, false, null));
            }
            elements.add(element);
            runQueue(element);
        }
        return elements;
    }

    /**
     * Sends the file again, as part of the send event given, to a student who misses it; it goes
     * into the event's handheld folder. Nothing is sent once the class has ended.
     */
    public synchronized void addSendMissingActionToQueue(ClassQueueHistoryElement element, File file, Person person,
            boolean forced) {
        if (ended) {
            LOG.warning("the class has ended: " + file + " is not sent to " + person);
            return;
        }
        if (person instanceof Student) {
            element.addStudent((Student) person);
        }
        List<String> folders = parts(element.getDisplayName());
        folders.remove(folders.size() - 1);
        if (folders.size() > 1) {
            element.setParticipantState(person, ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR);
        } else {
            queue.add(new Transfer(element, person, SEND, SEPARATOR + join(folders, file.getName()), file, forced,
                    false, null));
        }
        runQueue(element);
    }

    /**
     * Collects the event's document again, as part of the collect event given, from a student who
     * has not sent it yet. Nothing is collected once the class has ended.
     */
    public synchronized void addCollectMissingActionToQueue(ClassQueueHistoryElement element, Person person,
            boolean forced) {
        if (ended) {
            LOG.warning("the class has ended: " + element.getDisplayName() + " is not collected from " + person);
            return;
        }
        if (person instanceof Student) {
            element.addStudent((Student) person);
        }
        queue.add(new Transfer(element, person, COLLECT, SEPARATOR + String.join(SEPARATOR, parts(element.getDisplayName())),
                null, forced, false, null));
        runQueue(element);
    }

    /**
     * Forces the transfers waiting for those students: each is carried out when the student logs
     * in, until the class ends.
     */
    public synchronized void force(Collection<String> userNames) {
        Set<ClassQueueHistoryElement> touched = new LinkedHashSet<ClassQueueHistoryElement>();
        for (Transfer t : queue) {
            for (String name : userNames) {
                if (name.equalsIgnoreCase(t.person.getUserInfo().getUserName())) {
                    t.forced = true;
                    touched.add(t.element);
                }
            }
        }
        for (ClassQueueHistoryElement e : touched) {
            runQueue(e);
        }
    }

    /** Gives up the transfers of the event still waiting. */
    public synchronized void removeFromQueue(ClassQueueHistoryElement element) {
        queue.removeIf(t -> t.element.equals(element));
    }

    // ---------------------------------------------------------------- the class

    /** Carries out the transfers that waited while the class was paused. */
    public synchronized void resume() {
        for (ClassQueueHistoryElement e : queuedElements()) {
            runQueue(e);
        }
    }

    /**
     * The student logged in: the forced transfers waiting for them are carried out, the others
     * are given up.
     */
    public synchronized void loggedIn(UserSession userSession) {
        if (session.isPaused()) {
            return;
        }
        Set<ClassQueueHistoryElement> touched = new LinkedHashSet<ClassQueueHistoryElement>();
        for (Transfer t : new ArrayList<Transfer>(queue)) {
            if (t.person.getUserID() == userSession.getPerson().getUserID()) {
                queue.remove(t);
                if (t.forced) {
                    carryOut(t, userSession);
                }
                touched.add(t.element);
            }
        }
        for (ClassQueueHistoryElement e : touched) {
            updateState(e);
        }
    }

    /** The class ended: the transfers still waiting are given up. */
    public synchronized void end() {
        ended = true;
        Set<ClassQueueHistoryElement> touched = queuedElements();
        queue.clear();
        for (ClassQueueHistoryElement e : touched) {
            updateState(e);
        }
    }

    private void checkRunning() throws QueueException {
        if (ended) {
            throw new QueueException("the class " + session.getPeriod() + " has ended", null);
        }
    }

    private Set<ClassQueueHistoryElement> queuedElements() {
        Set<ClassQueueHistoryElement> elements = new LinkedHashSet<ClassQueueHistoryElement>();
        for (Transfer t : queue) {
            elements.add(t.element);
        }
        return elements;
    }

    // ---------------------------------------------------------------- the class record

    private ClassQueueHistoryElement newElement(int action, String name, List<Person> persons, boolean forced,
            int primaryResourceID) throws QueueException {
        ClassEvent event = new ClassEvent();
        event.setClassSessionID(session.getClassSessionID());
        event.setClassPeriodID(session.getPeriod().getClassPeriodID());
        event.setAction(action);
        event.setName(name);
        event.setForced(forced);
        event.setPrimaryResourceID(primaryResourceID);
        event.setState(ClassQueueHistoryElement.STATE_ACTIVE);
        for (Person p : persons) {
            event.getRecipients().add(p.getUserID());
            event.getUserStatus().put(p.getUserID(), ParticipantStatus.UNKNOWN.getCode());
        }
        try {
            store().saveClassEvent(event);
        } catch (NavDatastoreException e) {
            throw new QueueException("can't write " + name + " to the class record", e);
        }
        ClassQueueHistoryElement element = ClassQueueHistoryElement.fromClassEvent(event, store());
        history().addRow(element);
        return element;
    }

    /** @return the document resource of the class's latest send of a file of that name, or 0 */
    private int latestSendOf(String fileName) {
        try {
            List<ClassEvent> events = store().getClassEventsByClassPeriod(session.getPeriod());
            for (int i = events.size() - 1; i >= 0; i--) {
                ClassEvent e = events.get(i);
                if (e.getAction() == ClassRecordEventType.SEND_FILE.getAction() && e.getPrimaryResourceID() != 0) {
                    for (Resource r : store().getResourceByResourceID(e.getPrimaryResourceID())) {
                        if (r.getName().equalsIgnoreCase(fileName)) {
                            return r.getResourceID();
                        }
                    }
                }
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.WARNING, "can't read the sends of " + session.getPeriod(), e);
        }
        return 0;
    }

    /** Marks the event active while its transfers wait for the class to resume or are forced, else finished. */
    private void updateState(ClassQueueHistoryElement element) {
        boolean waiting = false;
        boolean forcedWaiting = false;
        for (Transfer t : queue) {
            if (t.element.equals(element)) {
                waiting = true;
                forcedWaiting |= t.forced;
            }
        }
        int state;
        if (waiting && session.isPaused() && !ended) {
            state = ClassQueueHistoryElement.STATE_ACTIVE;
        } else if (forcedWaiting && !ended) {
            state = ClassQueueHistoryElement.STATE_ACTIVE;
        } else {
            state = ClassQueueHistoryElement.STATE_FINISHED;
        }
        if (element.getState() != state) {
            element.setState(state);
        }
        history().refreshStatus(element);
    }

    // ---------------------------------------------------------------- carrying out

    /**
     * Carries out the event's transfers for the students logged in, unless the class is paused;
     * the others wait, forced or not, until the student logs in or the transfer is forced.
     */
    private void runQueue(ClassQueueHistoryElement element) {
        if (!session.isPaused()) {
            for (Transfer t : new ArrayList<Transfer>(queue)) {
                if (!t.element.equals(element)) {
                    continue;
                }
                UserSession user = session.findUserSession(t.person.getUserInfo());
                if (user != null) {
                    queue.remove(t);
                    carryOut(t, user);
                }
            }
        }
        updateState(element);
    }

    private void carryOut(Transfer t, UserSession user) {
        IDevice device = FileManagementFactory.getFileManagement().getIDevice(user.getNodeID());
        ParticipantStatus status;
        if (device == null) {
            LOG.warning(user + " does not answer");
            status = ParticipantStatus.ERROR;
        } else if (t.kind == SEND) {
            status = send(t, device);
        } else if (!device.hasFile(t.path)) {
            status = ParticipantStatus.WARNING;
        } else if (t.kind == COLLECT) {
            status = collect(t, device);
        } else {
            status = delete(t, device);
        }
        t.element.setParticipantState(t.person, status);
    }

    private ParticipantStatus send(Transfer t, IDevice device) {
        try {
            device.putFile(t.file, t.path);
            t.element.setParticipantFile(t.person, t.file.getName(), t.element.getClassEvent().getPrimaryResourceID());
            return ParticipantStatus.OK;
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't send " + t.path + " to " + t.person, e);
            return ParticipantStatus.ERROR;
        }
    }

    private ParticipantStatus collect(Transfer t, IDevice device) {
        File folder = null;
        try {
            folder = FileUtils.generateUniqueTmpFolder();
            String name = collectedName(t);
            File copy = new File(folder, name);
            device.getFile(t.path, copy);
            Resource r = store().addResource(copy, name);
            t.element.setParticipantFile(t.person, name, r.getResourceID());
            ClassEvent event = t.element.getClassEvent();
            if (event.getPrimaryResourceID() == 0) {
                event.setPrimaryResourceID(r.getResourceID());
                store().saveClassEvent(event);
            }
            if (t.delete) {
                device.deleteFile(t.path);
            }
            return ParticipantStatus.OK;
        } catch (IOException | NavDatastoreException e) {
            LOG.log(Level.WARNING, "can't collect " + t.path + " from " + t.person, e);
            return ParticipantStatus.ERROR;
        } finally {
            FileUtils.deleteTree(folder);
        }
    }

    private ParticipantStatus delete(Transfer t, IDevice device) {
        try {
            device.deleteFile(t.path);
            return ParticipantStatus.OK;
        } catch (IOException e) {
            LOG.log(Level.WARNING, "can't delete " + t.path + " from " + t.person, e);
            return ParticipantStatus.ERROR;
        }
    }

    /** @return the name a collected copy is kept under, by the transfer's pattern */
    private static String collectedName(Transfer t) {
        List<String> parts = parts(t.path);
        String name = parts.remove(parts.size() - 1);
        if (t.format == null) {
            return name;
        }
        String extension = FileUtils.getExtension(name);
        String kept = MessageFormat.format(t.format, t.person.getUserInfo().getUserName(), String.join(SEPARATOR, parts),
                name.substring(0, name.length() - extension.length()), t.person.getDisplayName(),
                extension.isEmpty() ? "" : extension.substring(1));
        return FileUtils.cleanFileName(kept.endsWith(".") ? kept.substring(0, kept.length() - 1) : kept);
    }

    // ---------------------------------------------------------------- handheld paths

    /** @return the names of a handheld path such as "/Unit 1/" or "Unit 1/quiz.tns", without empty ones */
    private static List<String> parts(String path) {
        List<String> parts = new ArrayList<String>();
        if (path != null) {
            for (String part : path.replace('\\', '/').split(SEPARATOR)) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
        }
        return parts;
    }

    /** @return the document's path from the top folder, such as "Unit 1/quiz.tns" */
    private static String join(List<String> folders, String name) {
        List<String> all = new ArrayList<String>(folders);
        all.add(name);
        return String.join(SEPARATOR, all);
    }

    /** One transfer for one student. */
    private static final class Transfer {
        final ClassQueueHistoryElement element;
        final Person person;
        final int kind;
        final String path;
        final File file;
        boolean forced;
        final boolean delete;
        final String format;

        Transfer(ClassQueueHistoryElement element, Person person, int kind, String path, File file, boolean forced,
                boolean delete, String format) {
            this.element = element;
            this.person = person;
            this.kind = kind;
            this.path = path;
            this.file = file;
            this.forced = forced;
            this.delete = delete;
            this.format = format;
        }
    }
}
