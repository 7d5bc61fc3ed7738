package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;

import java.util.Arrays;

/**
 * People of a class are selected; the class counts as selected too.
 */
public class PersonSelection extends ClassPeriodSelection {

    private final Person[] persons;

    public PersonSelection(Person[] persons, ClassPeriod classPeriod) {
        super(classPeriod);
        // Copied so later changes to the caller's array can't alter the selection. A null array
        // throws here.
        this.persons = persons.clone();
    }

    @Override
    public Person[] getPersons() {
        // Copied again so a caller can't change the selection through the returned array.
        return persons.clone();
    }

    public boolean contains(Person person) {
        // Compares with equals, one by one. A null person is accepted and matches a null entry.
        return Arrays.asList(persons).contains(person);
    }

    /** @return whether every person selected is a student */
    public boolean isAllStudents() {
        // An empty selection counts as all students and gives true.
        for (Person p : persons) {
            if (!(p instanceof Student)) {
                return false;
            }
        }
        return true;
    }

    /** @return whether the people selected may be modified: no class is running */
    public boolean canModify() {
        // Depends only on whether a class session is running, not on which people are selected.
        return ClassSession.getCurrent() == null;
    }
}
