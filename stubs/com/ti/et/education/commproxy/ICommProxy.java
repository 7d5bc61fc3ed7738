/*
 * Stand-in for the classroom network's connection to the handhelds. The handhelds are the
 * folders under handhelds/ in the app prefs folder (see CommProxyMux).
 */
package com.ti.et.education.commproxy;

import java.io.File;

/**
 * The classroom network: the connected handhelds, what they report, and the answers they give to
 * a running poll.
 */
public interface ICommProxy {

    /** @return the handhelds connected now */
    INodeID[] getConnectedNodes();

    /** @return what the handheld last reported, or null when it is not connected */
    NodeInfo getNodeInfoCached(INodeID nodeId);

    /** Adds a listener of the answers to the running poll. */
    void addReponseChangeListener(IResponseChangeListener listener);

    /**
     * Starts a poll of the question of that id: answers given from now on are reported.
     *
     * @param allowResubmit whether the students may change their answer and send it again
     * @param allowDocumentAccess whether the students may open their documents while the poll runs
     */
    void startPoll(String guid, boolean allowResubmit, boolean allowDocumentAccess);

    /** Stops the running poll. */
    void stopPoll();

    /**
     * Takes the documents the handheld's student sent to the teacher without being asked: on the
     * stand-in, the files the student put in the handheld's folder "Send to Teacher".
     *
     * @param into the folder the documents are moved into
     * @return the documents taken, none when there are none
     */
    File[] takeSentToTeacher(INodeID nodeId, File into);
}
