/*
 * Stand-in for the activity plug-in kit's participant: someone who answers an activity.
 */
package com.ti.education.nspirejdk.activity.model;

/**
 * Someone who answers the questions of an activity: a student or the teacher.
 */
public interface IParticipant {

    /** @return the id the participant is known by */
    String getDisplayID();

    /** @return the name to show, or null */
    String getDisplayableName();

    boolean isTeacher();
}
