/*
 * Stand-in for what a handheld reports to the classroom network. It is read from the
 * .handheld.properties file in the handheld's folder.
 */
package com.ti.et.education.commproxy;

/**
 * What a handheld reports: the user name it logs in with and its press-to-test state.
 */
public class NodeInfo {

    private final String userName;
    private final int pttID;

    public NodeInfo(String userName, int pttID) {
        this.userName = userName;
        this.pttID = pttID;
    }

    /** @return the user name the handheld logs in with */
    public String getUserName() {
        return userName;
    }

    /** @return the id of the press-to-test session the handheld is in, 0 when it is in none */
    public int getPTTID() {
        return pttID;
    }
}
