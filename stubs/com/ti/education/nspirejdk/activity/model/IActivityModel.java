/*
 * Stand-in for the activity plug-in kit's activity model: the answers to one question that a data
 * view shows. The Review workspace supplies the implementations.
 */
package com.ti.education.nspirejdk.activity.model;

import com.ti.education.nspirejdk.IMathRenderer;
import com.ti.education.nspirejdk.IWindowSettings;

import java.awt.Image;
import java.util.List;
import java.util.Set;

/**
 * The answers of the participants to one question, with what the teacher selected, hid and marked
 * correct.
 */
public interface IActivityModel {

    void addActivityListener(IActivityListener activityListener);

    void removeActivityListener(IActivityListener activityListener);

    /** @return the format of each part of the question's answer */
    List<String> getContributionFormats();

    Set<IContribution> getContributions();

    /** @return the question's text */
    String getItemText();

    Set<IParticipant> getParticipants();

    /** @return the participant's first answer, or null */
    IContribution getParticipantFirstContribution(IParticipant participant);

    Set<IParticipant> getStudentsThatRespondedSet();

    Set<IParticipant> getStudentsAndTeacherThatRespondedSet();

    Set<IParticipant> getStudentsWithFinalResponseSet();

    Set<IContributionId> getSelectedContributionIds();

    void setSelectedContributionIds(Set<IContributionId> contributionIds);

    Set<IContributionId> getHiddenContributionIds();

    void addCorrect(Set<IContributionId> contributionIds);

    void removeCorrect(Set<IContributionId> contributionIds);

    boolean canAddCorrect(Set<IContributionId> contributionIds);

    boolean canRemoveCorrect(Set<IContributionId> contributionIds);

    /** @return whether the contribution is marked correct, or null when that is not known */
    Boolean isCorrect(IContributionId contributionId);

    /** @return the teacher's new answer, or null when the model does not take it */
    ITeacherContribution addTeacherContribution(String contributionValue);

    void removeTeacherContribution(ITeacherContribution contribution);

    /** @return the renderer of the question's math text, or null */
    IMathRenderer getMathRenderer();

    /** @return the window of the question's graph, or null */
    IWindowSettings getGraphWindowSettings();

    /** @return the background of the question's graph in that window, or null */
    Image getGraphBackgroundImage(IWindowSettings windowSettings);

    /** @return whether the question is asked as a quick poll */
    boolean isQP();
}
