package com.ti.eps.nav.host.model.roster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A class of the roster with its students. A hidden class keeps its students and records but is
 * left out of the class pickers.
 */
public class ClassPeriod extends RosterElement {

    private final int classPeriodID;
    private final ClassPeriodName name;
    private final List<Student> students = new ArrayList<Student>();
    private final Roster roster;
    /**
     * False by default, so a new class shows in the pickers.
     */
    private boolean hidden;
    private Date created;
    private Date updated;

    public ClassPeriod(Roster roster, int classPeriodID, ClassPeriodName name, Date created, Date updated) {
        this.roster = roster;
        this.classPeriodID = classPeriodID;
        this.name = name;
        this.created = created;
        this.updated = updated;
    }

    /** @return the class id as text */
    @Override
    public String getID() {
        return Integer.toString(classPeriodID);
    }

    public int getClassPeriodID() {
        return classPeriodID;
    }

    public ClassPeriodName getName() {
        return name;
    }

    /** @return the class name with its section */
    public String getNameString() {
        return name.toString();
    }

    public Roster getRoster() {
        return roster;
    }

    /** @return the students, in the order they were added */
    public List<Student> getStudents() {
        // This is a read-only view. The list only changes through the package-private add and
        // remove methods, which the roster calls.
        return Collections.unmodifiableList(students);
    }

    /** @return the people of the class: the roster's teacher, when there is one, then its students */
    public List<Person> getPeople() {
        List<Person> people = new ArrayList<Person>();
        // The roster may be null, and so may its teacher. The teacher, when there is one, always
        // comes first.
        if (roster != null && roster.getTeacher() != null) {
            people.add(roster.getTeacher());
        }
        people.addAll(students);
        return people;
    }

    /** @return the student of that user, or null */
    public Student getStudentByUserId(int userID) {
        for (Student s : students) {
            if (s.getUserID() == userID) {
                return s;
            }
        }
        return null;
    }

    /** @return how many students of the class have that nick name */
    public int countNickNameUses(String nickName) {
        int count = 0;
        for (Student s : students) {
            // A null nick name counts zero and never matches students without a nick name. Case
            // matters: "Sam" and "sam" differ.
            if (nickName != null && nickName.equals(s.getNickName())) {
                count++;
            }
        }
        return count;
    }

    /** Adds the student to the class's list; the roster saves and tells its listeners. */
    void addStudentInternal(Student student) {
        students.add(student);
    }

    void removeStudentInternal(Student student) {
        // This removes the first student equal to it, by class and user id, not by identity.
        students.remove(student);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Date getCreated() {
        return created;
    }

    public Date getUpdated() {
        return updated;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public boolean equals(Object o) {
        // Two classes are equal by id alone; name, students and hidden state are ignored. The hash
        // code is the id, so it agrees.
        return o instanceof ClassPeriod && ((ClassPeriod) o).classPeriodID == classPeriodID;
    }

    @Override
    public int hashCode() {
        return classPeriodID;
    }

    @Override
    public String toString() {
        return getNameString();
    }
}
