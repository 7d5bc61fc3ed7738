package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.model.roster.Student;
import com.ti.et.education.commproxy.INodeID;

/**
 * A student of the class logged in to the running class from a handheld.
 */
public class StudentSession extends UserSession {

    /**
     * Builds on UserSession; the student becomes the session's person.
     */
    public StudentSession(Student student, INodeID nodeID) {
        super(student, nodeID);
    }
}
