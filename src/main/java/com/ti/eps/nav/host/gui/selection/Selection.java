package com.ti.eps.nav.host.gui.selection;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;

/**
 * What the teacher has selected: nothing, a class, or people of a class.
 */
public abstract class Selection {

    /** @return the class selected, or null */
    public abstract ClassPeriod getClassPeriod();

    /** @return the people selected, empty when none is */
    public abstract Person[] getPersons();
}
