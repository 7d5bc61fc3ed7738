/*
 * Identifies a contribution by participant and index, with equality on both and a hash fixed at
 * construction. On writing, serialization puts the participant's display ID in place of the
 * participant. On reading, it finds the participant again by that ID.
 */
package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.et.assessment.Participant;
import com.ti.et.assessment.PersonParticipant;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ContributionId implements IContributionId {
	private static final long serialVersionUID = -3642889630297457914L;
	private transient Participant participant;
	private final int index;
	private final int hashCode;

	/**
	 * The hash is built from the display ID, e.g. index 3 with display ID "x" hashes the string
	 * "3|x", so the participant must be non-null here.
	 */
	public ContributionId(Participant participant, int index) {
		this.participant = participant;
		this.index = index;
		// immutable object, cache the hashcode
		hashCode = (new String(index + "|" + participant.getDisplayID()))
				.hashCode();
	}

	public int getIndex() {
		return index;
	}

	public Participant getParticipant() {
		return participant;
	}

	public boolean equals(Object object) {
		if (object instanceof ContributionId) {
			ContributionId contributionId = (ContributionId) object;
			return (contributionId.getParticipant().equals(this.participant) && contributionId.getIndex() == this.index);
		} else {
			return false;
		}
	}

	public int hashCode() {
		return hashCode;
	}

	/**
	 * The participant field is transient, so it is restored by display ID. The ID is read after
	 * the default fields, the same order writeObject writes them.
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		in.defaultReadObject();
		participant = PersonParticipant.findPersonParticipant((String)in.readObject());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(participant.getDisplayID());
	}
}
