/*
 * Holds one participant's answer: its text, index, creation time, working status, and an id built
 * from participant and index. An empty contribution is built from the participant alone and has no
 * id, value or time. It sorts before any non-empty one, and non-empty ones sort by their value
 * text.
 */
package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.et.assessment.Participant;

import java.util.Date;

public class Contribution implements IContribution {
	private Participant participant;
    private Date creationTime;
	private String value;
    private IContributionId id;
    private boolean workingStatus;
    private boolean isEmptyContribution = false;

    public Contribution(Participant participant) {
        this.participant = participant;
        // Leaves id, value and creationTime null, so getIndex returns -1 and getTimestamp returns
        // null.
        isEmptyContribution = true;
    }

    public Contribution(Participant participant, int index, String value) {
        this(participant, index, value, false);
    }

    public Contribution(Participant participant, int index, String value, boolean workingStatus, Date creationTime) {
        this(participant, index, value, workingStatus);
        // A null time keeps the current time set by the delegated constructor rather than clearing
        // it.
        if(creationTime != null)
          this.creationTime = creationTime;
    }

    public Contribution(Participant participant, int index, String value, boolean workingStatus) {
        this.id = new ContributionId(participant, index);
        this.participant = participant;
        this.value = value;
        this.creationTime = new Date();
        this.setWorkingStatus(workingStatus);
    }

    public Date getTimestamp() {
		return creationTime;
	}
    
	public String getValue() {
		return value;
	}
	public int getIndex() {
	    int index = -1;
	    if (id != null) {
	        index = id.getIndex();
	    }
		return index;
	}
	/**
	 * Assumes o is an IContribution, since any other type throws ClassCastException. For example,
	 * empty against empty gives 0, this non-empty against an empty one gives 1, and values "a"
	 * against "b" give a negative result by String order. This non-empty value must not be null.
	 */
	public int compareTo(Object o) {
	    int retval = -1;
	    
	    IContribution secondContribution = (IContribution) o;
	    if (secondContribution.isEmptyContribution() && this.isEmptyContribution()) {
	        retval = 0;
	    }
	    else if (secondContribution.isEmptyContribution()) {
	        retval = 1;
	    }
	    else if (this.isEmptyContribution()) {
	        retval = -1;
	    }
	    else {
	        String otherValue = secondContribution.getValue();
	        retval = this.getValue().compareTo(otherValue);
	    }
	    
	    return retval;
	}
	public Participant getParticipant() {
		return participant;
	}

    @Override
    public String toString() {
        return this.getParticipant() + ":" + this.getIndex() + ":" + this.getTimestamp() + ":" + this.getValue();
    }

	public IContributionId getId() {
		return id;
	}
	
	public boolean getWorkingStatus() {
        return workingStatus;
    }
    
    public void setWorkingStatus(boolean workingStatus) {
        this.workingStatus = workingStatus;
    }

    public boolean isEmptyContribution() {
        return isEmptyContribution;
    }
}
