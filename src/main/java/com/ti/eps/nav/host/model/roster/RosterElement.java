package com.ti.eps.nav.host.model.roster;

/**
 * An element of the roster: the teacher, a student or a class.
 */
public abstract class RosterElement {

    /** What changed in the element last, such as "PASSWORD_DATA_CHANGED"; null when unknown. */
    private String dataChanged;

    /** @return the element's id, unique among elements of its kind */
    public abstract String getID();

    /**
     * This may be null, so callers must allow for a change whose kind is not known.
     */
    public String getDataChanged() {
        return dataChanged;
    }
}
