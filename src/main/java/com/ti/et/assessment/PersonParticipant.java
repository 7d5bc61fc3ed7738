package com.ti.et.assessment;

import com.ti.eps.nav.host.model.roster.Person;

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

    @Override
    public boolean equals(Object o) {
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
