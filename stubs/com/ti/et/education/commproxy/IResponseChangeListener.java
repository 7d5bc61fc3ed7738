/*
 * Stand-in for the classroom network's listener of poll answers. Here an answer is the text of
 * poll-answer.txt in a handheld's folder (see CommProxyMux).
 */
package com.ti.et.education.commproxy;

/**
 * Told, on the Swing thread, of the answers handhelds give to the running poll.
 */
public interface IResponseChangeListener {

    /** A handheld answered the question of that id for the first time. */
    void responseSubmitted(INodeID nodeId, String guid, String response);

    /** A handheld changed its answer to the question of that id. */
    void responseChanged(INodeID nodeId, String guid, String response);
}
