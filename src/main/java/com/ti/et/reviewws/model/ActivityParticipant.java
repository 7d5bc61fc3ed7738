/*
 * Treats a display ID as an activity participant. Equality, hash code, ordering and the text form
 * all depend only on that ID, so two participants with the same ID are interchangeable in sets,
 * maps and sorted collections.
 */
package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.activity.model.IParticipant;

public class ActivityParticipant implements IParticipant {
    private String displayID;

    public ActivityParticipant(String displayID) {
        this.displayID = displayID;
    }

    public String getDisplayID() {
        return displayID;
    }

    /**
     * No name is kept, so this always returns null and callers must fall back on the display ID.
     */
    public String getDisplayableName() {
        return null;
    }

    /**
     * Never reports a teacher.
     */
    public boolean isTeacher() {
        return false;
    }

    /**
     * Orders by display ID. Any argument that is not an IParticipant throws instead of returning a
     * value.
     */
    public int compareTo(Object o) {
        if (o instanceof IParticipant) {
            IParticipant p = (IParticipant) o;
            return this.displayID.compareTo(p.getDisplayID());
        } else {
            throw new RuntimeException("Can only compare Participants to other Participants");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        } else if (o instanceof IParticipant) {
            return getDisplayID().equals(((IParticipant) o).getDisplayID());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return getDisplayID().hashCode();
    }

    @Override
    public String toString() {
        return getDisplayID();
    }
}
