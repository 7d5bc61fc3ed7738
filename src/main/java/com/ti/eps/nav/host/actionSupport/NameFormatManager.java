/*
 * Keeps the name format the teacher chose as a string property in the application properties and
 * turns a person into display text in that format. Every call to format reads the stored format
 * again, so it reflects the last value set. Setting the format stores it first and then calls each
 * registered listener in the order added. The copy-on-write list lets listeners be added or
 * removed during a notification without breaking the loop.
 */
package com.ti.eps.nav.host.actionSupport;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.propertyManager.PropertyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The name format the teacher chose, kept with the application's properties, and the listeners
 * told when it changes.
 */
public final class NameFormatManager {

    private static final String PROPERTY = "nameFormat";
    private static final String MASK = "*****";
    private static final List<NameFormatListener> LISTENERS = new CopyOnWriteArrayList<NameFormatListener>();

    private NameFormatManager() {
    }

    public static NameFormat getCurrenNameFormat() {
        try {
            // With no stored property the default is FIRST_LAST; a stored text that matches no
            // constant makes valueOf throw, which also falls back to FIRST_LAST.
            return NameFormat.valueOf(PropertyManager.getInstance().getApplicationProps()
                    .getProperty(PROPERTY, NameFormat.FIRST_LAST.name()));
        } catch (IllegalArgumentException e) {
            return NameFormat.FIRST_LAST;
        }
    }

    /** Keeps the format and tells the listeners. */
    public static void setCurrentNameFormat(NameFormat format) {
        // Storing before notifying means a listener that reads the current format already sees the
        // new one.
        PropertyManager.getInstance().getApplicationProps().setProperty(PROPERTY, format.name());
        for (NameFormatListener listener : LISTENERS) {
            listener.nameFormatChanged();
        }
    }

    /** @return the person's name in the current format */
    public static String format(Person person) {
        String first = person.getFirstName() == null ? "" : person.getFirstName();
        String last = person.getLastName() == null ? "" : person.getLastName();
        switch (getCurrenNameFormat()) {
            case LAST_FIRST:
                // The comma goes in only when both parts are present: "Smith" and "Ann" give
                // "Smith, Ann", while "Smith" with an empty first name gives "Smith".
                return last.isEmpty() || first.isEmpty() ? (last + first) : last + ", " + first;
            case USER_NAME:
                return person.getUserInfo().getUserName();
            case HIDDEN:
                return MASK;
            default:
                // FIRST_LAST and any other case: trim drops the joining space when a part is
                // empty, so "Ann" and "" give "Ann".
                return (first + " " + last).trim();
        }
    }

    public static void addNameFormatListener(NameFormatListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeNameFormatListener(NameFormatListener listener) {
        LISTENERS.remove(listener);
    }
}
