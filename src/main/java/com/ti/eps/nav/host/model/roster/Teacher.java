package com.ti.eps.nav.host.model.roster;

/**
 * The teacher, the owner of the classes.
 */
public class Teacher extends Person {

    public Teacher(int userID, PersonName name, UserInfo userInfo) {
        // A teacher has no school student id, so null is passed.
        super(userID, name, userInfo, null);
    }
}
