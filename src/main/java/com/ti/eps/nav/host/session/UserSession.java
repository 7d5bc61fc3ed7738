package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.education.commproxy.INodeID;

/**
 * A person logged in to the running class from a handheld.
 */
public class UserSession {

    private final Person person;
    private final INodeID nodeID;

    /**
     * Both are kept as given; getUserName and toString read through them on each call.
     */
    public UserSession(Person person, INodeID nodeID) {
        this.person = person;
        this.nodeID = nodeID;
    }

    public Person getPerson() {
        return person;
    }

    /** @return the user name the person logged in with */
    public String getUserName() {
        return person.getUserInfo().getUserName();
    }

    /** @return the handheld the person logged in from */
    public INodeID getNodeID() {
        return nodeID;
    }

    @Override
    public String toString() {
        // Gives the user name, "@" and the handheld's display string, and follows a renamed
        // account.
        return getUserName() + "@" + nodeID.getIDDisplayString();
    }
}
