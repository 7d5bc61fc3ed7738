package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.actionSupport.NameFormatManager;

import java.awt.Image;

/**
 * A person of the roster, the teacher or a student: a user of the data store with a name and an
 * account.
 */
public abstract class Person extends RosterElement {

    private int userID;
    private final PersonName name;
    private final UserInfo userInfo;
    private String schoolStudentID;
    private transient Image picture;
    private boolean shouldWarning;

    protected Person(int userID, PersonName name, UserInfo userInfo, String schoolStudentID) {
        this.userID = userID;
        this.name = name;
        this.userInfo = userInfo;
        this.schoolStudentID = schoolStudentID;
        name.setOwner(this);
        userInfo.setOwner(this);
    }

    /** Saves the person, when it is a user of the roster already. */
    void changed() {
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

    public Image getPicture() {
        return picture;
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

    @Override
    public boolean equals(Object o) {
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
