/*
 * Answers each activity query with an empty collection, empty text, false, zero or null, and
 * ignores every change request except setting participants. This lets callers use it where no
 * activity data exists. Listeners are never called, since nothing fires events.
 */
package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.IMathRenderer;
import com.ti.education.nspirejdk.INspireEditor;
import com.ti.education.nspirejdk.IPointEditor;
import com.ti.education.nspirejdk.IWindowSettings;
import com.ti.education.nspirejdk.activity.model.IActivityListener;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.education.nspirejdk.activity.model.ITeacherContribution;
import com.ti.education.nspirejdk.activity.model.filter.IContributionFilter;

import java.awt.Image;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

/*
** Activity model without contributions; it only holds a set of participants.
*/
public class EmptyActivityModel implements IActivityModel {

	/**
	 * Stays null until setParticipants is called, so getParticipants may return null.
	 */
	private Set<IParticipant> participants;

	/**
	 * Each collection getter here builds a new empty instance per call. Callers may change what
	 * they get without affecting later calls or other callers.
	 */
	public List<String> getContributionFormats() {
		return new ArrayList<String>();
	}

	public Set<IContributionId> getSelectedContributionIds() {
		return new HashSet<IContributionId>();
	}

	public void setSelectedContributionIds(Set<IContributionId> selectedIds) {
	}

	public Set<IContributionId> getHiddenContributionIds() {
		return new HashSet<IContributionId>();
	}

	public void showContributionId(IContributionId contributionId) {
	}

	public void hideContributionId(IContributionId contributionId) {
	}

	public Set<IContribution> getContributions() {
		return new HashSet<IContribution>();
	}
	public Set<IContribution> getContributions(IContributionFilter contributionFilter) {
		return new HashSet<IContribution>();
	}


	/**
	 * The listener is discarded: nothing here ever changes, so there is nothing to report.
	 */
	public void addActivityListener(IActivityListener activityListener) {
	}

	public void removeActivityListener(IActivityListener activityListener) {
	}

	/**
	 * Empty text rather than null, so callers can use the result directly.
	 */
	public String getItemText() {
		return new String();
	}

	public void addCorrect(Set<IContributionId> ids) {
	}

	public boolean canAddCorrect(Set<IContributionId> contributionId) {
		return false;
	}

	public void removeCorrect(Set<IContributionId> ids) {
	}

	public boolean canRemoveCorrect(Set<IContributionId> contributionId) {
		return false;
	}

	/**
	 * Autoboxes to Boolean.FALSE, so this never returns null despite the object return type.
	 */
	public Boolean isCorrect(IContributionId id) {
		return false;
	}

	public IWindowSettings getGraphWindowSettings() {
		return null;
	}

  public Image getGraphBackgroundImage(IWindowSettings settings) {
    return null;
  }

	/**
	 * Nothing is stored, and callers get null in place of a teacher contribution.
	 */
	public ITeacherContribution addTeacherContribution(String contributionValue) {
		return null;
	}

	@Override
	public void removeTeacherContribution(ITeacherContribution contribution) {
	}

	public void removeContribution(IContributionId parameter) {
	}

  public List<String> getChoices() {
    return new ArrayList<String>();
  }
  
  public List<String> getChoiceContributions()
  {
    return new ArrayList<String>();
  }
  

	public List<String> getCorrectContributionStrings() {
		return new ArrayList<String>();
	}
	/**
	 * Returns the stored set itself, not a copy, so later changes to the caller's set show here.
	 */
	public Set<IParticipant> getParticipants() {
		return participants;
	}
  /**
   * Keeps a reference to the given set, null included.
   */
  public void setParticipants(Set<IParticipant> participants) {
   this.participants = participants;
  }
	
	public IMathRenderer getMathRenderer(){
		return null;
	}

  public void setMonitoring(boolean flag) {
  }

  public boolean isMonitoring() {
    return false;
  }

	public void removeTeacherContributions(
			Set<ITeacherContribution> teacherContributions) {
	}

	public Set<IContribution> getTeacherContributions() {
		return new HashSet<IContribution>();
	}

    public void setHiddenContributionIds(Set<IContributionId> contributionId) {}
    /**
     * Zero responders, matching the empty contribution sets.
     */
    public int getStudentsThatRespond()
    {
      return 0;
    }
	public int getStudentWithFinalResponse() {
		return 0;
	}	
	/**
	 * Every editor and renderer getter here returns null, so callers must handle having no editor.
	 */
	public INspireEditor getMathEditor(boolean singleLine) {
		return null;
	}
    public IPointEditor getCoordinatePointEditor(JComponent activeComponent){
		return null;	
    }
	public INspireEditor getRichTextEditor(boolean singleLine) {
		return null;
	}

	public INspireEditor getMathEditor(JComponent activeComponent, boolean singleLine) {
		return null;
	}

	public INspireEditor getRichTextEditor(JComponent activeComponent, boolean singleLine) {
		return null;
	}

	/**
	 * Unlike the contribution and id getters, these three responder getters return null rather
	 * than an empty set, so callers must check for null.
	 */
	@Override
	public Set<IParticipant> getStudentsThatRespondedSet() {
		return null;
	}

	@Override
	public Set<IParticipant> getStudentsAndTeacherThatRespondedSet() {
		return null;
	}

	@Override
	public Set<IParticipant> getStudentsWithFinalResponseSet() {
		return null;
	}

	@Override
	public boolean isQP() {
		return false;
	}

	/**
	 * No participant has any contribution here, so the lookup always yields null.
	 */
	@Override
	public IContribution getParticipantFirstContribution(IParticipant participant) {
		return null;
	}}
