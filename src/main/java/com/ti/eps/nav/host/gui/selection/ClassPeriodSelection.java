/*
 * Selection of one class with no people: the class given to the constructor is returned as it is,
 * and each call for people returns a new empty array.
 */
package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;

/**
 * A class is selected.
 */
public class ClassPeriodSelection extends Selection {

    private final ClassPeriod classPeriod;

    public ClassPeriodSelection(ClassPeriod classPeriod) {
        this.classPeriod = classPeriod;
    }

    @Override
    public ClassPeriod getClassPeriod() {
        return classPeriod;
    }

    @Override
    public Person[] getPersons() {
        return new Person[0];
    }
}
