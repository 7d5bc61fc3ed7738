/*
 * Selection with nothing chosen: the class is null, and each call returns a new empty person
 * array.
 */
package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;

/**
 * Nothing is selected.
 */
public class EmptySelection extends Selection {

    @Override
    public ClassPeriod getClassPeriod() {
        return null;
    }

    @Override
    public Person[] getPersons() {
        return new Person[0];
    }
}
