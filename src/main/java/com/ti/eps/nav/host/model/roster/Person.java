package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.queue.ParticipantStatus;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * A person of the roster, the teacher or a student: a user of the data store with a name and an
 * account.
 */
public abstract class Person extends RosterElement {

    /**
     * Not final, yet equals and hashCode use it. Changing it while the person is in a hash set or
     * is a map key loses the entry.
     */
    private int userID;
    private final PersonName name;
    private final UserInfo userInfo;
    private String schoolStudentID;
    /**
     * Transient, so the picture is not serialized and is null after deserializing.
     */
    private transient Image picture;
    private boolean shouldWarning;

    protected Person(int userID, PersonName name, UserInfo userInfo, String schoolStudentID) {
        this.userID = userID;
        this.name = name;
        this.userInfo = userInfo;
        this.schoolStudentID = schoolStudentID;
        // The name and account are given this person as owner, so they refer back to it.
        name.setOwner(this);
        userInfo.setOwner(this);
    }

    /** Saves the person, when it is a user of the roster already. */
    void changed() {
        // A user id of zero or below means the person has no user in the roster yet, so nothing is
        // saved. Nothing is saved without a roster either.
        if (userID > 0 && Roster.getInstance() != null) {
            Roster.getInstance().savePerson(this);
        }
    }

    /** @return the user id as text */
    @Override
    public String getID() {
        return Integer.toString(userID);
    }

    /** @return the id of the person's user in the data store */
    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public PersonName getName() {
        return name;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getFirstName() {
        return name.getFirstName();
    }

    public String getLastName() {
        return name.getLastName();
    }

    public String getNickName() {
        return name.getNickName();
    }

    public String getSchoolStudentID() {
        return schoolStudentID;
    }

    public void setSchoolStudentID(String schoolStudentID) {
        this.schoolStudentID = schoolStudentID;
        // Among the setters shown, only this one saves. The picture, the warning flag and the user
        // id are not saved.
        changed();
    }

    /** @return the name in the format the teacher chose */
    public String getDisplayName() {
        return NameFormatManager.format(this);
    }

    /** @return the id shown beside the name: the user name */
    public String getDisplayID() {
        return userInfo.getUserName();
    }

    public void setPicture(Image picture) {
        this.picture = picture;
    }

    /** @return whether the roster marks the person with a warning */
    public boolean isShouldWarning() {
        return shouldWarning;
    }

    public void setShouldWarning(boolean shouldWarning) {
        this.shouldWarning = shouldWarning;
    }

    /**
     * @return the picture of the person in the roster, of the size given (16 or 32): the
     *         teacher's or a student's, marked when the selected record's transfer failed for the
     *         person ("Error"), when there is a warning ("Warning"), or when the person is logged
     *         in to the running class ("LoggedIn"), for example student32LoggedIn.png
     */
    public ImageIcon getIconNameForStatus(ParticipantStatus status, int size, boolean warning,
            IResourceManagement rm) {
        String mark = "";
        // The marks go by precedence: an error hides a warning, and a warning hides being logged
        // in. At most one mark is used.
        if (status == ParticipantStatus.ERROR
                || status == ParticipantStatus.FOLDER_STRUCTURE_NOT_SUPPORTED_ERROR) {
            mark = "Error";
        } else if (warning || status == ParticipantStatus.WARNING) {
            mark = "Warning";
        } else if (ClassSession.getCurrent() != null && ClassSession.getCurrent().findUserSession(userInfo) != null) {
            mark = "LoggedIn";
        }
        // For example, a teacher at size 16 with no mark gives "teacher16.png".
        return rm.createImageIcon((this instanceof Teacher ? "teacher" : "student") + size + mark + ".png");
    }

    @Override
    public boolean equals(Object o) {
        // The classes must be the same, so a teacher and a student with the same user id are not
        // equal.
        return o != null && o.getClass() == getClass() && ((Person) o).userID == userID;
    }

    @Override
    public int hashCode() {
        return userID;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
