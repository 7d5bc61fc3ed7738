package com.ti.eps.nav.host.model.roster;

/**
 * A student of the roster. The same user may be a student of several classes.
 */
public class Student extends Person {

    /** What an edit of the student does to the user: 0 nothing, 1 update the user. */
    private int actionToTake;

    public Student(int userID, PersonName name, UserInfo userInfo, String schoolStudentID) {
        super(userID, name, userInfo, schoolStudentID);
    }

    /**
     * Any int is kept as given; nothing here holds it to 0 or 1.
     */
    public void setActionToTake(int actionToTake) {
        this.actionToTake = actionToTake;
    }
}
