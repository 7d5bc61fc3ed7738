package com.ti.et.assessment;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.Teacher;

/**
 * A participant that is a person of the roster; two are equal when they wrap the same person.
 */
public class PersonParticipant implements Participant {

    private final Person person;

    public PersonParticipant(Person person) {
        this.person = person;
    }

    /** @return the person of the roster this participant is */
    public Person getPerson() {
        return person;
    }

    /** @return the teacher of the roster as a participant, or null when there is no roster */
    public static PersonParticipant getTeacher() {
        Roster roster = Roster.getInstance();
        // The roster may be null, for example before one is loaded.
        return roster == null || roster.getTeacher() == null ? null : new PersonParticipant(roster.getTeacher());
    }

    /**
     * @param userName the user name a person logs in with (the participant's display id)
     * @return the teacher or the student of the roster with that user name, or null
     */
    public static PersonParticipant findPersonParticipant(String userName) {
        Roster roster = Roster.getInstance();
        if (roster == null || userName == null) {
            return null;
        }
        Teacher teacher = roster.getTeacher();
        // The teacher's user name matches ignoring case. It is checked before the students, so a
        // student with the teacher's user name is never returned.
        if (teacher != null && userName.equalsIgnoreCase(teacher.getDisplayID())) {
            return new PersonParticipant(teacher);
        }
        Student student = roster.findStudentByUserName(userName);
        return student == null ? null : new PersonParticipant(student);
    }

    /** @return the person's user name */
    public String getDisplayID() {
        return person.getDisplayID();
    }

    /** @return the person's name as the teacher chose to show names */
    public String getDisplayableName() {
        return person.getDisplayName();
    }

    public boolean isTeacher() {
        return person instanceof Teacher;
    }

    @Override
    public boolean equals(Object o) {
        // Equality goes by the wrapped person. A new wrapper from either finder therefore equals
        // earlier ones and finds the same results in maps.
        return o instanceof PersonParticipant && ((PersonParticipant) o).person.equals(person);
    }

    @Override
    public int hashCode() {
        return person.hashCode();
    }

    /** @return the person's name as the teacher chose to show names */
    @Override
    public String toString() {
        return person.getDisplayName();
    }
}
