/*
 * Stand-in for the classroom network's id of a connected handheld. Here a handheld is a folder
 * under handhelds/ in the app prefs folder, and its id is the folder's name.
 */
package com.ti.et.education.commproxy;

/**
 * The id of a connected handheld.
 */
public interface INodeID {

    /** @return the id as it is shown to people and written to logs */
    String getIDDisplayString();
}
