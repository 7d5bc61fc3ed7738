package com.ti.et.portfoliows.model;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the user ids of the students of the selected class, whose results an assignment's table
 * shows.
 */
public class UserIDHolder {

    /**
     * @return the user ids of the selected class's students; empty when no class is selected
     */
    public List<Integer> getUserIDs() {
        List<Integer> ids = new ArrayList<Integer>();
        // The selection is read on every call, so the ids follow the class selected now; each call
        // builds a new list.
        ClassPeriod cp = NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
        // With no class selected the list stays empty; null is never returned.
        if (cp != null) {
            for (Student s : cp.getStudents()) {
                ids.add(s.getUserID());
            }
        }
        return ids;
    }
}
