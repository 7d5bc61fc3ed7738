/*
 * Shows a shared activity model with a chosen set of participants left out. Contribution queries
 * run through a filter built on the exclusion set. A forwarding listener registered on the wrapped
 * model drops received and removed events whose participant is excluded, and relays the rest to
 * listeners added here. Changing the exclusion set asks the wrapped model's listeners to reset, so
 * views read contributions again through the filter. Apart from the unused hidden-ID setter, every
 * other member hands the call straight to the wrapped model.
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
import com.ti.education.nspirejdk.activity.model.filter.ChainedDataFilter;
import com.ti.education.nspirejdk.activity.model.filter.IContributionFilter;
import com.ti.et.assessment.Participant;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;

public class ActivityTileModel implements IActivityModel {
	private static final Logger LOGGER = Logger.getLogger(ActivityTileModel.class.getName());
	private final ActivityGuidModel guidModel;
	/**
	 * Both inner classes read this mutable set at call time, so an exclusion takes effect on the
	 * next query or event without rebuilding any filter.
	 */
	private Set<Participant> excludedParticipants = new HashSet<Participant>();
	/**
	 * Read-only view of the same set. It shows later includes and excludes, but callers cannot
	 * change it, so every change goes through includeParticipant or excludeParticipant and so
	 * triggers a reset.
	 */
	private Set<Participant> roExcludedParticipants = Collections.unmodifiableSet(excludedParticipants);
	private final IContributionFilter excludedParticipantsFilter = new ExcludedParticipantsFilter();
	/**
	 * Base filters that go ahead of any caller filter; the constructor puts the exclusion filter
	 * here.
	 */
	private final List<IContributionFilter> filters = new ArrayList<IContributionFilter>();

	/**
	 * Listeners of this model only. addActivityListener does not pass them to the wrapped model,
	 * so they hear its events only through the forwarding listener.
	 */
	private List<IActivityListener> listeners = new ArrayList<IActivityListener>();

	private class ExcludedParticipantsFilter implements IContributionFilter {

		/**
		 * Builds a new list of the contributions whose participant is not in the exclusion set and
		 * leaves the input untouched. Input order is kept. Membership is decided by the
		 * participants' equals and hashCode.
		 */
		public Collection<IContribution> filterContributions(
				Collection<IContribution> contributions) {
			List<IContribution> filteredContributions = new ArrayList<IContribution>();
			for (IContribution contribution : contributions) {
				if (!excludedParticipants.contains(contribution.getParticipant())) {
					filteredContributions.add(contribution);
				}
			}
			return filteredContributions;
		}
	}

	/**
	 * Registered once, in the constructor, on the wrapped model, and relays its events to this
	 * model's listeners.
	 */
	private class ActivityListener implements IActivityListener {

		public void contributionIdHidden(IContributionId contributionId) {
			for (IActivityListener l : listeners)
				l.contributionIdHidden(contributionId);
		}

		public void contributionIdShown(IContributionId contributionId) {
			for (IActivityListener l : listeners)
				l.contributionIdShown(contributionId);
		}

		public void contributionReceived(IContribution contribution) {
			// Only events that carry a contribution can be tied to a participant. Those from
			// excluded participants are dropped here, and id, reset, selection and correctness
			// events pass on as they are.
			if (!excludedParticipants.contains(contribution.getParticipant())) {
				for (IActivityListener l : listeners)
					l.contributionReceived(contribution);
			}
		}

		public void contributionRemoved(IContribution contribution) {
			if (!excludedParticipants.contains(contribution.getParticipant())) {
				for (IActivityListener l : listeners)
					l.contributionRemoved(contribution);
			}
		}

		public void resetContributions() {
			for (IActivityListener l : listeners)
				l.resetContributions();
		}

		public void selectedContributionsChanged(
				Set<IContributionId> contributionIds) {
			for (IActivityListener l : listeners)
				l.selectedContributionsChanged(contributionIds);
		}

        public void correctnessChanged() {            
            for (IActivityListener l : listeners) {
                l.correctnessChanged();
            }
        }
	}

	public ActivityTileModel(ActivityGuidModel activityModel) {
		guidModel = activityModel;
		// Without this registration no event from the wrapped model would reach listeners added
		// here.
		guidModel.addActivityListener(new ActivityListener());
		
		// filter out contributions of excluded participants
		filters.add(excludedParticipantsFilter);
	}

	/**
	 * Resets every listener the wrapped model reports, not only this model's. This model's own
	 * listeners hear the reset through the forwarding listener when the wrapped model lists it.
	 */
	private void fireGroupParticipantsChanged() {
		for (IActivityListener l : guidModel.getActivityListeners()) {
			l.resetContributions();
		}
	}

	/**
	 * Does nothing and fires nothing when p is not excluded. Otherwise it removes p and triggers a
	 * reset, so p's contributions appear again.
	 */
	public void includeParticipant(Participant p) {
		if (excludedParticipants.contains(p)) {
			LOGGER.info("Including participant " + p);
			excludedParticipants.remove(p);
			fireGroupParticipantsChanged();
		}
	}

	/**
	 * Ignores a participant that is already excluded, so repeat calls send no extra reset.
	 */
	public void excludeParticipant(Participant p) {
		if (!excludedParticipants.contains(p)) {
			LOGGER.info("Excluding participant " + p);
			excludedParticipants.add(p);
			fireGroupParticipantsChanged();
		}
	}

	public Set<Participant> getExcludedParticipants() {
		return roExcludedParticipants;
	}

	/*
	 * IActivityModel Methods
	 */

	public void addActivityListener(IActivityListener activityListener) {
		listeners.add(activityListener);
	}

	public void removeActivityListener(IActivityListener activityListener) {
		listeners.remove(activityListener);
	}

	public List<String> getContributionFormats() {
		return guidModel.getContributionFormats();
	}

	/**
	 * Uses the exclusion filter directly rather than the filters list; both hold the same single
	 * filter as the constructor builds them.
	 */
	public Set<IContribution> getContributions() {
		return guidModel.getContributions(excludedParticipantsFilter);
	}

	/**
	 * Builds a fresh chain on each call: a copy of the base filters followed by the caller's
	 * filter, e.g. [exclusion filter, contributionFilter]. The base list is never extended by
	 * callers, and the combined filter goes to the wrapped model.
	 */
	public Set<IContribution> getContributions(IContributionFilter contributionFilter) {
		List<IContributionFilter> chain = new ArrayList<IContributionFilter>(filters);
		chain.add(contributionFilter);
		IContributionFilter filter = new ChainedDataFilter(chain);
    return guidModel.getContributions(filter);
	}

    /**
     * Hidden IDs come from the wrapped model as they are, whatever the exclusion set holds.
     */
    public Set<IContributionId> getHiddenContributionIds() {
    	return guidModel.getHiddenContributionIds();
    }
    public void setHiddenContributionIds(Set<IContributionId> contributionIds) {
    }
	/**
	 * From here to the end, each method forwards to the wrapped model unchanged. Selection,
	 * correctness and teacher contributions see no exclusion applied.
	 */
	public Set<IContributionId> getSelectedContributionIds() {
	    return guidModel.getSelectedContributionIds();
	}

	public void hideContributionId(IContributionId id) {
		guidModel.hideContributionId(id);
	}

	public void setSelectedContributionIds(Set<IContributionId> ids) {
		guidModel.setSelectedContributionIds(ids);
	}

	public void showContributionId(IContributionId id) {
		guidModel.showContributionId(id);
	}

	public void addCorrect(Set<IContributionId> ids) {
		guidModel.addCorrect(ids);
	}

	public boolean canAddCorrect(Set<IContributionId> ids) {
		return guidModel.canAddCorrect(ids);
	}

	public boolean canRemoveCorrect(Set<IContributionId> ids) {
		return guidModel.canRemoveCorrect(ids);
	}

	public String getItemText() {
		return guidModel.getItemText();
	}

	public Boolean isCorrect(IContributionId id) {
		return guidModel.isCorrect(id);
	}

	public void removeCorrect(Set<IContributionId> ids) {
		guidModel.removeCorrect(ids);
	}
	
	public ITeacherContribution addTeacherContribution(String contributionValue) {
		return guidModel.addTeacherContribution(contributionValue);
	}
	
	public void removeTeacherContribution(ITeacherContribution contribution) {
		guidModel.removeTeacherContribution(contribution);
	}
	
	public void removeTeacherContributions(Set<ITeacherContribution> teacherContributions) {
		guidModel.removeTeacherContributions(teacherContributions);
	}
	
	public Set<IContribution> getTeacherContributions() {
		return guidModel.getTeacherContributions();
	}
	public List<String> getChoices() {
		return guidModel.getChoices();
	}
	
	public List<String> getChoiceContributions()
	{
		return guidModel.getChoiceContributions();
	}
	
	public List<String> getCorrectContributionStrings() {
		return guidModel.getCorrectContributionStrings();
	}
	
	/**
	 * Returned as the wrapped model gives it, with excluded participants included.
	 */
	public Set<IParticipant> getParticipants() {
		return guidModel.getParticipants();
	}
	
	public IMathRenderer getMathRenderer() {
		return guidModel.getMathRenderer();
	}
	
	public Image getGraphBackgroundImage(IWindowSettings windowSettings) {
		return guidModel.getGraphBackgroundImage(windowSettings);
	}
	
	public IWindowSettings getGraphWindowSettings() {
		return guidModel.getGraphWindowSettings();
	}

  public boolean isMonitoring() {
    return guidModel.isMonitoring();
  }
	/**
	 * Response counts are not reduced for excluded participants.
	 */
	public int getStudentsThatRespond()
	{
	    return guidModel.getStudentsThatRespond();
	}
	public int getStudentWithFinalResponse() {
		return guidModel.getStudentWithFinalResponse();
	}
	
	/**
	 * @deprecated  use getMathEditor(JComponent activeComponent, boolean singleLine) instead
	 */
	@Deprecated
	public INspireEditor getMathEditor(boolean singleLine) {
		return guidModel.getMathEditor(singleLine);
	}
	/**
	 * @deprecated  use getRichTextEditor(JComponent activeComponent, boolean singleLine) instead
	 */
	@Deprecated
	public INspireEditor getRichTextEditor(boolean singleLine) {
		return guidModel.getRichTextEditor(singleLine);
	}

	public INspireEditor getMathEditor(JComponent activeComponent, boolean singleLine) {
		return guidModel.getMathEditor(activeComponent, singleLine);
	}
	public IPointEditor getCoordinatePointEditor(JComponent activeComponent){
	    return guidModel.getCoordinatePointEditor(activeComponent);
	}

	public INspireEditor getRichTextEditor(JComponent activeComponent,  boolean singleLine) {
		return guidModel.getRichTextEditor(activeComponent, singleLine);
	}

	/**
	 * These responder sets may still hold excluded participants.
	 */
	public Set<IParticipant> getStudentsThatRespondedSet() {
		return guidModel.getStudentsThatRespondedSet();
	}
	public Set<IParticipant> getStudentsAndTeacherThatRespondedSet(){
		return guidModel.getStudentsAndTeacherThatRespondedSet();
	}

	public Set<IParticipant> getStudentsWithFinalResponseSet() {
		return guidModel.getStudentsWithFinalResponseSet();
	}

	public boolean isQP() {
		return guidModel.isQP();
	}

	/**
	 * Looked up in the wrapped model even when the participant is excluded.
	 */
	public IContribution getParticipantFirstContribution(IParticipant participant) {
		return guidModel.getParticipantFirstContribution(participant);
	}
}
