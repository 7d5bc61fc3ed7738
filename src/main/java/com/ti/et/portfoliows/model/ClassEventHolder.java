package com.ti.et.portfoliows.model;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Gives the assignments of a class: its class events that were saved to the portfolio, read from
 * the data store each time so that saves, renames and removals show at once.
 */
public class ClassEventHolder {

    private static final Logger LOG = Logger.getLogger(ClassEventHolder.class.getName());

    /**
     * @param classPeriod the class, or null
     * @return the class's events in the portfolio, oldest first; an empty list for no class or
     *         when the data store can't be read
     */
    public List<ClassEvent> getClassEvents(ClassPeriod classPeriod) {
        // No class yields a new empty list, so the summary gets no assignment columns.
        if (classPeriod == null) {
            return new ArrayList<ClassEvent>();
        }
        try {
            // Not cached: each call reads the data store again.
            return NavCompLocator.getInstance().getNavDataStoreService()
                    .getPortfolioClassEventsByClassPeriod(classPeriod);
        } catch (NavDatastoreException e) {
            // A failed read is logged and then looks like a class with no assignments, so the
            // summary shows no columns instead of failing.
            LOG.log(Level.SEVERE, "can't read the portfolio of " + classPeriod, e);
            return new ArrayList<ClassEvent>();
        }
    }
}
