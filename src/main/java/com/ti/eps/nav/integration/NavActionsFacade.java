package com.ti.eps.nav.integration;

import com.ti.eps.nav.host.DeviceFileSelection;
import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.DuplicateUserNameException;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The roster's changes the Class workspace asks for: adding, editing, moving and copying
 * students, and hiding, restoring and deleting classes. Each change is saved in the data store.
 * Also the running class's transfers it asks for: collecting and deleting documents on the
 * handhelds.
 */
public class NavActionsFacade {

    private static final Logger LOG = Logger.getLogger(NavActionsFacade.class.getName());

    /** What addStudent and editStudent answer when the student's nick name is used elsewhere. */
    public static final int DUPLICATED_NICK_NAME = -1;

    /**
     * Looked up on every call rather than kept in a field.
     */
    private Roster roster() {
        return NavCompLocator.getInstance().getHostModelManager().getRoster();
    }

    /**
     * @return the classes of those names: a name is a class's full name (with its section), or
     *         its bare class name; a bare name that several sections share means the one selected
     *         when it is among them
     */
    private List<ClassPeriod> classesNamed(List<String> classNames) {
        // Results keep the order of the names; a name that matches no class adds nothing.
        List<ClassPeriod> classes = new ArrayList<ClassPeriod>();
        ClassPeriod selected = SelectionManager.getAppSelectionManager().getSelectedClassPeriod();
        for (String name : classNames) {
            List<ClassPeriod> matches = new ArrayList<ClassPeriod>();
            // A full-name match wins: bare names are tried only when no full name matched.
            for (ClassPeriod cp : roster().getAllClassPeriods()) {
                if (cp.getNameString().equals(name)) {
                    matches.add(cp);
                }
            }
            if (matches.isEmpty()) {
                for (ClassPeriod cp : roster().getAllClassPeriods()) {
                    if (cp.getName().getName().equals(name)) {
                        matches.add(cp);
                    }
                }
                // With sections A and B of "Algebra" and B selected, "Algebra" means only B; with
                // neither selected, both.
                if (matches.size() > 1 && matches.contains(selected)) {
                    matches.clear();
                    matches.add(selected);
                }
            }
            for (ClassPeriod cp : matches) {
                // Drops a class that two names both match, and keeps the first-seen order.
                if (!classes.contains(cp)) {
                    classes.add(cp);
                }
            }
        }
        return classes;
    }

    /**
     * Makes the student a user and puts it in the classes of those names. A user of that user name
     * who is in no class any more is taken back with the student's details.
     *
     * @return DUPLICATED_NICK_NAME when another student of a class has the same nick name, else 0
     * @throws DuplicateUserNameException when another user has the student's user name
     */
    public int addStudent(List<String> classNames, Student student) {
        Roster roster = roster();
        Student former = roster.findStudentByUserName(student.getUserInfo().getUserName());
        // Only a former student in no class is reused; one still in a class goes on to the
        // user-name check.
        if (former != null && roster.getClassPeriodsOf(former).isEmpty()) {
            // a student removed from every class comes back as the same user, with the new details
            former.getName().setFirstName(student.getFirstName());
            former.getName().setLastName(student.getLastName());
            former.getName().setNickName(student.getNickName());
            former.getUserInfo().setPassword(student.getUserInfo().getPassword());
            former.setSchoolStudentID(student.getSchoolStudentID());
            // From here on the existing object is added, so the same user comes back rather than a
            // new one.
            student = former;
        }
        // Checked before any class is joined, so a refused name leaves the roster unchanged.
        roster.checkUserName(student.getUserInfo().getUserName(), student);
        // A data store failure stops at that class: classes before it keep the student, and the
        // error is only logged.
        try {
            for (ClassPeriod cp : classesNamed(classNames)) {
                roster().addStudent(cp, student);
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't add " + student, e);
        }
        // Checked after joining, so the new classes count; a clash doesn't undo the add.
        return getDuplicatedNickNameClasses(student).isEmpty() ? 0 : DUPLICATED_NICK_NAME;
    }

    /**
     * Gives the student the edited names and account, and makes it a student of exactly the
     * classes of those names.
     *
     * @return DUPLICATED_NICK_NAME when another student of a class has the same nick name, else 0
     * @throws DuplicateUserNameException when another user has the edited user name
     */
    public int editStudent(List<String> classNames, Student student, Student edited) {
        Roster roster = roster();
        // The same object means the details are already in place, and the user-name check is
        // skipped.
        if (edited != student) {
            // Runs before any field changes, so a refused name leaves the student as it was.
            roster.checkUserName(edited.getUserInfo().getUserName(), student);
            student.getName().setFirstName(edited.getFirstName());
            student.getName().setLastName(edited.getLastName());
            student.getName().setNickName(edited.getNickName());
            student.getUserInfo().setUserName(edited.getUserInfo().getUserName());
            student.getUserInfo().setPassword(edited.getUserInfo().getPassword());
            student.setSchoolStudentID(edited.getSchoolStudentID());
        }
        // Classes not named are left first, then each named one is joined; an empty or unmatched
        // list leaves the student in no class.
        List<ClassPeriod> wanted = classesNamed(classNames);
        try {
            for (ClassPeriod cp : roster.getClassPeriodsOf(student)) {
                if (!wanted.contains(cp)) {
                    roster.removeStudent(cp, student);
                }
            }
            for (ClassPeriod cp : wanted) {
                roster.addStudent(cp, student);
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't edit " + student, e);
        }
        return getDuplicatedNickNameClasses(student).isEmpty() ? 0 : DUPLICATED_NICK_NAME;
    }

    /** @return the classes in which another student has the student's nick name */
    public Set<String> getDuplicatedNickNameClasses(Student student) {
        Set<String> classes = new LinkedHashSet<String>();
        String nick = student.getNickName();
        // A student without a nick name never clashes.
        if (nick == null || nick.isEmpty()) {
            return classes;
        }
        for (ClassPeriod cp : roster().getAllClassPeriods()) {
            for (Student other : cp.getStudents()) {
                // Compared ignoring case, so "Sam" and "sam" clash; the student itself is skipped,
                // and a class is listed once.
                if (!other.equals(student) && nick.equalsIgnoreCase(other.getNickName())) {
                    classes.add(cp.getNameString());
                }
            }
        }
        return classes;
    }

    /**
     * Puts the students selected into the target class; moving takes them out of the class they
     * were selected in, copying keeps them there.
     */
    public void moveStudentTo(ClassPeriod from, ClassPeriod to, boolean move) {
        // With no target class nothing happens.
        if (to == null) {
            return;
        }
        try {
            for (Student s : SelectionManager.getAppSelectionManager().getSelectedStudents()) {
                roster().addStudent(to, s);
                // Added before being removed, so a failure between leaves the student in both
                // classes, not neither. A move into the same class, or with no source, only adds.
                if (move && from != null && !from.equals(to)) {
                    roster().removeStudent(from, s);
                }
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't move students to " + to, e);
        }
        // The moved students are gone from the source class, so it becomes the selection instead.
        if (move && from != null) {
            SelectionManager.getAppSelectionManager().setSelection(new ClassPeriodSelection(from));
        }
    }

    /**
     * Hides the class, or deletes it with its documents folder when permanent.
     */
    public void removeClass(ClassPeriod classPeriod, File classFolder, boolean permanent) {
        try {
            // The store's delete runs first: if it throws, the folder is kept.
            if (permanent) {
                roster().deleteClassPeriod(classPeriod);
                FileUtils.deleteTree(classFolder);
            } else {
                // Set before saving, so a failed save leaves the class hidden in memory only.
                classPeriod.setHidden(true);
                roster().updateClassPeriod(classPeriod);
            }
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't remove " + classPeriod, e);
        }
        SelectionManager selection = SelectionManager.getAppSelectionManager();
        // Runs even when saving failed; the selection falls to the first visible class, or to
        // none.
        if (classPeriod.equals(selection.getSelectedClassPeriod())) {
            List<ClassPeriod> visible = roster().getVisibleClassPeriods();
            selection.setSelection(visible.isEmpty() ? new EmptySelection() : new ClassPeriodSelection(visible.get(0)));
        }
    }

    /** Shows a hidden class again. */
    public void restoreClass(ClassPeriod classPeriod) {
        // Set before saving, so a failed save leaves it shown in memory only.
        classPeriod.setHidden(false);
        try {
            roster().updateClassPeriod(classPeriod);
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't restore " + classPeriod, e);
        }
    }

    /**
     * Collects the documents from the students' handhelds in the running class, and with delete
     * removes each copy collected from the handheld.
     */
    public void collectFiles(DeviceFileSelection[] files, Person[] persons, boolean forced, boolean delete) {
        ClassSession session = ClassSession.getCurrent();
        // With no running class the request is dropped; the caller is not told.
        if (session == null) {
            LOG.warning("no class runs: nothing is collected");
            return;
        }
        try {
            // persons must not be null: Arrays.asList throws on a null array.
            session.getQueueManager().addCollectActionToQueue(null, files, Arrays.asList(persons), null, forced, delete);
        } catch (QueueException e) {
            LOG.log(Level.SEVERE, "can't collect " + Arrays.toString(files), e);
        }
    }

    /**
     * Collects again, from their students, the documents of the sends selected in the class
     * record.
     */
    public void collectSentFiles() {
        ClassSession session = ClassSession.getCurrent();
        if (session == null) {
            LOG.warning("no class runs: nothing is collected");
            return;
        }
        // The force setting is read once for every element.
        boolean forced = NavCompLocator.getInstance().getPropertyManager().isDefaultForceFromHost();
        for (ClassQueueHistoryElement element : NavCompLocator.getInstance().getHostModelManager()
                .getClassQueueHistoryModel().getMultipleSelectedHistoryElement()) {
            // Only send and redistribute events name a document; other events are skipped.
            int action = element.getAction();
            if (action != ClassRecordEventType.SEND_FILE.getAction()
                    && action != ClassRecordEventType.REDISTRIBUTE_FILE.getAction()) {
                continue;
            }
            // the event's name is the document's path on the handhelds, such as "Unit 1/quiz.tns"
            String path = element.getDisplayName();
            // "Unit 1/quiz.tns" gives folder "/Unit 1/" and name "quiz.tns"; a path with no slash
            // gives folder "/" and the whole path.
            int slash = path.lastIndexOf('/');
            DeviceFileSelection file = new DeviceFileSelection("/" + path.substring(0, slash + 1), path.substring(slash + 1));
            // Each element is queued on its own, so one failure is logged and the rest still go.
            try {
                session.getQueueManager().addCollectActionToQueue(null, new DeviceFileSelection[] {file},
                        element.getCurrentParticipants(), null, forced);
            } catch (QueueException e) {
                LOG.log(Level.SEVERE, "can't collect " + path, e);
            }
        }
    }

    /** Deletes the documents from the students' handhelds in the running class. */
    public void deleteFiles(DeviceFileSelection[] files, Person[] persons, boolean forced) {
        ClassSession session = ClassSession.getCurrent();
        if (session == null) {
            LOG.warning("no class runs: nothing is deleted");
            return;
        }
        try {
            // persons must not be null: Arrays.asList throws on a null array.
            session.getQueueManager().addDeleteActionToQueue(files, Arrays.asList(persons), forced);
        } catch (QueueException e) {
            LOG.log(Level.SEVERE, "can't delete " + Arrays.toString(files), e);
        }
    }
}
