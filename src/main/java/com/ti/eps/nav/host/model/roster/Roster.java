package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The teacher and the classes with their students, as the data store holds them. One student
 * object stands for a user in every class the user is in.
 */
public class Roster {

    private static final Logger LOG = Logger.getLogger(Roster.class.getName());
    /**
     * The roster built last replaces any earlier one here; UserInfo.setUserName checks duplicates
     * against it.
     */
    private static Roster instance;

    private final INavDataStoreService store;
    private final List<ClassPeriod> classPeriods = new ArrayList<ClassPeriod>();
    private final Map<Integer, Student> students = new HashMap<Integer, Student>();
    private final List<RosterListener> listeners = new CopyOnWriteArrayList<RosterListener>();
    private Teacher teacher;

    /** Reads the roster from the store; it becomes the roster {@link #getInstance()} returns. */
    public Roster(INavDataStoreService store) {
        this.store = store;
        // This is set before load, so getInstance already returns this roster while the store is
        // read.
        instance = this;
        load();
    }

    /** @return the roster in use */
    public static Roster getInstance() {
        return instance;
    }

    /** Reads the teacher, the students and the classes again; the teacher is made when missing. */
    public final synchronized void load() {
        // Everything is cleared first. If the store fails partway, the roster keeps what was read
        // up to then, and the error is only logged.
        classPeriods.clear();
        students.clear();
        teacher = null;
        try {
            for (User u : store.getUsers()) {
                // With several teacher users, the last one read is the teacher.
                if (u.isTeacher()) {
                    teacher = new Teacher(u.getUserID(), new PersonName(u.getFirstName(), u.getLastName(), u.getNickName()),
                            new UserInfo(u.getUserName(), u.getPassword()));
                } else {
                    students.put(u.getUserID(), toStudent(u));
                }
            }
            // When the store has no teacher, one is saved. Its id is read from u after saving, as
            // savePerson does.
            if (teacher == null) {
                User u = new User();
                u.setTeacher(true);
                u.setUserName("teacher");
                u.setLastName("Teacher");
                u.setFirstName("");
                store.saveUser(u);
                teacher = new Teacher(u.getUserID(), new PersonName("", "Teacher", null), new UserInfo("teacher", null));
            }
            for (ClassRecord r : store.getClassRecords()) {
                ClassPeriod cp = new ClassPeriod(this, r.getClassPeriodID(),
                        new ClassPeriodName(r.getClassName(), r.getSectionName()), r.getCreated(), r.getUpdated());
                cp.setHidden(r.isHidden());
                // Ids that match no student user, such as the teacher's, are skipped, so a class
                // holds only known students.
                for (Integer id : r.getStudentIDs()) {
                    Student s = students.get(id);
                    // The same Student object goes into every class that lists the id.
                    if (s != null) {
                        cp.addStudentInternal(s);
                    }
                }
                classPeriods.add(cp);
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't read the roster", e);
        }
    }

    private static Student toStudent(User u) {
        return new Student(u.getUserID(), new PersonName(u.getFirstName(), u.getLastName(), u.getNickName()),
                new UserInfo(u.getUserName(), u.getPassword()), u.getSchoolStudentID());
    }

    public INavDataStoreService getDataStore() {
        return store;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    /** @return every class, hidden ones too, in the order they were made */
    public synchronized List<ClassPeriod> getAllClassPeriods() {
        // This is a copy, so callers may iterate while classes are added or removed.
        return Collections.unmodifiableList(new ArrayList<ClassPeriod>(classPeriods));
    }

    /** @return the classes that are not hidden */
    public synchronized List<ClassPeriod> getVisibleClassPeriods() {
        List<ClassPeriod> visible = new ArrayList<ClassPeriod>();
        for (ClassPeriod cp : classPeriods) {
            if (!cp.isHidden()) {
                visible.add(cp);
            }
        }
        // A new list each call; changing it does not change the roster.
        return visible;
    }

    /** @return the class of that id, or null */
    public synchronized ClassPeriod getClassPeriodByID(int classPeriodID) {
        for (ClassPeriod cp : classPeriods) {
            if (cp.getClassPeriodID() == classPeriodID) {
                return cp;
            }
        }
        return null;
    }

    /** @return the student of that user, or null */
    public synchronized Student getStudentByUserId(int userID) {
        return students.get(userID);
    }

    /** @return the teacher or student of that user, or null */
    public synchronized Person getParticipantByUserId(int userID) {
        if (teacher != null && teacher.getUserID() == userID) {
            return teacher;
        }
        return students.get(userID);
    }

    /** @return the teacher or student whose id is that text, or null */
    public Person getParticipantById(String id) {
        try {
            // id must not be null. Spaces around the number are ignored, and text such as "12x"
            // gives null.
            return getParticipantByUserId(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Writes the class to the store. */
    public void saveClassPeriod(ClassPeriod cp) throws NavDatastoreException {
        ClassRecord r = new ClassRecord();
        r.setClassPeriodID(cp.getClassPeriodID());
        r.setClassName(cp.getName().getName());
        r.setSectionName(cp.getName().getSectionName());
        r.setHidden(cp.isHidden());
        r.setCreated(cp.getCreated());
        r.setUpdated(cp.getUpdated());
        for (Student s : cp.getStudents()) {
            r.getStudentIDs().add(s.getUserID());
        }
        // Only the store is written; listeners are not told here.
        store.saveClassRecord(r);
    }

    /** @return the student whose user name is that one, ignoring case, or null */
    public synchronized Student findStudentByUserName(String userName) {
        for (Student s : students.values()) {
            if (s.getUserInfo().getUserName() != null && s.getUserInfo().getUserName().equalsIgnoreCase(userName)) {
                return s;
            }
        }
        return null;
    }

    /** @return the classes the student is in */
    public synchronized List<ClassPeriod> getClassPeriodsOf(Student student) {
        List<ClassPeriod> classes = new ArrayList<ClassPeriod>();
        for (ClassPeriod cp : classPeriods) {
            if (cp.getStudents().contains(student)) {
                classes.add(cp);
            }
        }
        return classes;
    }

    /**
     * @throws DuplicateUserNameException when a person other than the one given has the user name;
     *                                    it names the other's class when that class is hidden
     */
    public synchronized void checkUserName(String userName, Person person) {
        // Students are searched first, so if a student and the teacher share the name ignoring
        // case, the student is the one found.
        Person other = findStudentByUserName(userName);
        // userName must not be null here once a teacher exists.
        if (other == null && teacher != null && userName.equalsIgnoreCase(teacher.getUserInfo().getUserName())) {
            other = teacher;
        }
        if (other != null && !other.equals(person)) {
            String hidden = null;
            if (other instanceof Student) {
                List<ClassPeriod> classes = getClassPeriodsOf((Student) other);
                // Only the student's first class, in roster order, is looked at for the hidden
                // name.
                if (!classes.isEmpty() && classes.get(0).isHidden()) {
                    hidden = classes.get(0).getName().getName();
                }
            }
            throw new DuplicateUserNameException(userName, hidden);
        }
    }

    /** Writes the person's user record, giving a new person its user id, and tells the listeners. */
    public void savePerson(Person person) {
        User u = new User();
        u.setUserID(person.getUserID());
        u.setUserName(person.getUserInfo().getUserName());
        u.setPassword(person.getUserInfo().getPassword());
        u.setFirstName(person.getFirstName());
        u.setLastName(person.getLastName());
        u.setNickName(person.getNickName());
        u.setSchoolStudentID(person.getSchoolStudentID());
        u.setTeacher(person instanceof Teacher);
        try {
            store.saveUser(u);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't save " + person, e);
            return;
        }
        // A new person takes the id the store gave its user.
        if (person.getUserID() != u.getUserID()) {
            person.setUserID(u.getUserID());
        }
        if (person instanceof Student) {
            // The student is keyed only once its id is known, so a new student goes in under its
            // new id.
            synchronized (this) {
                students.put(person.getUserID(), (Student) person);
            }
            // A changed student is reported once for each class it is in; the teacher is reported
            // with no class.
            for (ClassPeriod cp : getClassPeriodsOf((Student) person)) {
                fireNodesChanged(cp, new RosterElement[] {person});
            }
        } else {
            fireNodesChanged(null, new RosterElement[] {person});
        }
    }

    /** Makes a class, saves it and tells the listeners. */
    public ClassPeriod addClassPeriod(ClassPeriodName name) throws NavDatastoreException {
        ClassRecord r = new ClassRecord();
        r.setClassName(name.getName());
        r.setSectionName(name.getSectionName());
        // The class is saved first, so it takes its id and dates from the store before the
        // listeners see it.
        store.saveClassRecord(r);
        ClassPeriod cp = new ClassPeriod(this, r.getClassPeriodID(), name, r.getCreated(), r.getUpdated());
        synchronized (this) {
            classPeriods.add(cp);
        }
        fireNodesInserted(null, new RosterElement[] {cp});
        return cp;
    }

    /** Saves a class whose name or hidden state changed and tells the listeners. */
    public void updateClassPeriod(ClassPeriod cp) throws NavDatastoreException {
        // The stamp is set before saving, so the store holds the new time.
        cp.setUpdated(new java.util.Date());
        saveClassPeriod(cp);
        fireNodesChanged(null, new RosterElement[] {cp});
    }

    /** Deletes the class; its students stay users of the data store. */
    public void deleteClassPeriod(ClassPeriod cp) throws NavDatastoreException {
        // The store is changed first; if the delete throws, the roster still holds the class.
        store.deleteClassRecord(cp.getClassPeriodID());
        synchronized (this) {
            classPeriods.remove(cp);
        }
        fireNodesRemoved(null, new RosterElement[] {cp});
    }

    /** Puts the student in the class, saving a new student first, and tells the listeners. */
    public void addStudent(ClassPeriod cp, Student student) throws NavDatastoreException {
        // An id of 0 or less means the student was never saved. savePerson logs rather than
        // throws, so the id is checked again.
        if (student.getUserID() <= 0) {
            savePerson(student);
            if (student.getUserID() <= 0) {
                throw new NavDatastoreException("can't save " + student);
            }
        }
        // Adding a student already in the class does nothing and tells no one.
        if (!cp.getStudents().contains(student)) {
            cp.addStudentInternal(student);
            // The class is saved before the listeners hear of the student; if saving throws, they
            // are not told.
            updateClassPeriod(cp);
            fireNodesInserted(cp, new RosterElement[] {student});
        }
    }

    /** Takes the student out of the class and tells the listeners; the user stays in the store. */
    public void removeStudent(ClassPeriod cp, Student student) throws NavDatastoreException {
        if (cp.getStudents().contains(student)) {
            cp.removeStudentInternal(student);
            updateClassPeriod(cp);
            fireNodesRemoved(cp, new RosterElement[] {student});
        }
    }

    public void addRosterListener(RosterListener listener) {
        listeners.add(listener);
    }

    public void removeRosterListener(RosterListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners are called on the calling thread, in the order they were added. A null parent
     * means the children are classes or the teacher.
     */
    public void fireNodesInserted(ClassPeriod parent, RosterElement[] children) {
        RosterModelEvent event = new RosterModelEvent(this, parent, children);
        for (RosterListener l : listeners) {
            l.rosterNodesInserted(event);
        }
    }

    public void fireNodesChanged(ClassPeriod parent, RosterElement[] children) {
        RosterModelEvent event = new RosterModelEvent(this, parent, children);
        for (RosterListener l : listeners) {
            l.rosterNodesChanged(event);
        }
    }

    public void fireNodesRemoved(ClassPeriod parent, RosterElement[] children) {
        RosterModelEvent event = new RosterModelEvent(this, parent, children);
        for (RosterListener l : listeners) {
            l.rosterNodesRemoved(event);
        }
    }
}
