/*
 * Holds one user's account and name fields as a plain mutable bean, with no checks or derived
 * values, so each getter returns exactly what its matching setter last stored.
 */
package com.ti.eps.nav.host.model.database;

/**
 * A user of the data store: the teacher or a student, with the account it logs in with.
 */
public class User {

    /**
     * Stays 0 until setUserID is called, since no constructor sets it.
     */
    private int userID;
    /**
     * This and the other string fields start null, and no setter rejects null, trims or validates
     * its argument.
     */
    private String userName;
    /**
     * Kept exactly as passed to setPassword, with no change made by this class.
     */
    private String password;
    private String firstName;
    private String lastName;
    private String nickName;
    private String schoolStudentID;
    /**
     * Defaults to false, so a User built without setTeacher reports isTeacher as false.
     */
    private boolean teacher;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSchoolStudentID() {
        return schoolStudentID;
    }

    public void setSchoolStudentID(String schoolStudentID) {
        this.schoolStudentID = schoolStudentID;
    }

    public boolean isTeacher() {
        return teacher;
    }

    public void setTeacher(boolean teacher) {
        this.teacher = teacher;
    }
}
