package com.ti.eps.nav.host.model.database;

import java.sql.Timestamp;
import java.util.Date;

/**
 * One user's part in a class event: the file the user submitted (or was sent), when it changed,
 * whether it was deleted, and the points the user earned on it.
 */
public class EventUser {

    private int eventUserID;
    private int classEventID;
    private Integer userID;
    /**
     * Kept as an int, so the Integer getter never gives null. 0 means no file.
     */
    private int submittedResourceID;
    private String submittedResourceName;
    private Date updated;
    private Date deleted;
    /**
     * Null and 0.0 differ: null leaves the points to the analysis, while 0.0 is a score of zero.
     */
    private Double points;

    public int getEventUserID() {
        return eventUserID;
    }

    public void setEventUserID(int eventUserID) {
        this.eventUserID = eventUserID;
    }

    public int getClassEventID() {
        return classEventID;
    }

    public void setClassEventID(int classEventID) {
        this.classEventID = classEventID;
    }

    public Integer getUserID() {
        return userID;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    /** @return the id of the file's resource, or 0 when there is none */
    public Integer getSubmittedResourceID() {
        return submittedResourceID;
    }

    public void setSubmittedResourceID(int submittedResourceID) {
        this.submittedResourceID = submittedResourceID;
    }

    public String getSubmittedResourceName() {
        return submittedResourceName;
    }

    public void setSubmittedResourceName(String submittedResourceName) {
        this.submittedResourceName = submittedResourceName;
    }

    /** @return whether the event user names a stored file */
    public boolean hasValidResourceInfo() {
        // Both are needed: a resource id of 5 with no name, or a name with id 0, gives false.
        return submittedResourceID > 0 && submittedResourceName != null;
    }

    /** @return when the file changed last, or null */
    public Timestamp getUpdated() {
        // A new Timestamp each call, so changing it leaves the stored date alone.
        return updated == null ? null : new Timestamp(updated.getTime());
    }

    public void setUpdated(Date updated) {
        // Kept as given, not copied. Read back from the store, an empty date becomes null.
        this.updated = updated;
    }

    /** @return when the event user was deleted, or null while it is live */
    public Date getDeleted() {
        return deleted;
    }

    public void setDeleted(Date deleted) {
        this.deleted = deleted;
    }

    /** @return the points the user earned, or null when they follow from the analysis */
    public Double getPoints() {
        return points;
    }

    public void setPoints(Double points) {
        this.points = points;
    }
}
