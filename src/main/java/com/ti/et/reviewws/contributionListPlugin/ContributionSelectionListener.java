/*
 * Translates row selections in an ActivityContributionTable into selection announcements on its
 * ActivityTableExtension. When a settled event comes from the table's own selection model, each
 * selected row's contribution is sorted into either its contribution id or, for an empty
 * contribution, its participant, and both sets go to the parent. The flag set by suspendListening
 * and resumeListening turns the announcing off, but enableContributionActions on the parent runs
 * for every event either way.
 */
package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ContributionSelectionListener implements ListSelectionListener {

	private ActivityContributionTable myTable;
	private ActivityTableExtension myParent;
	boolean bListening = true;

	private static final Logger LOGGER = Logger
			.getLogger(ContributionSelectionListener.class.getName());

	public ContributionSelectionListener(ActivityContributionTable t,
			ActivityTableExtension parent) {
		myTable = t;
		myParent = parent;
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		final ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		// Events still adjusting, such as mid-drag, or arriving while suspended skip the
		// announcement, so only the final event of a change is processed.
		if (!(e.getValueIsAdjusting()) && bListening) {
			Set<IContributionId> contributions_to_select = new HashSet<IContributionId>();
			Set<IParticipant> uncontributedParticipants = new HashSet<IParticipant>();

			// Events from another selection model, or with no rows selected, send neither set to
			// the parent.
			if (lsm == myTable.getSelectionModel() &&
					myTable.getSelectedRows().length > 0) {

				int firstIndex = lsm.getMinSelectionIndex();
				int lastIndex = lsm.getMaxSelectionIndex();

				// Min and max only bound the selection, and isSelectedIndex skips the gaps of a
				// non-contiguous one: with rows 2 and 5 selected the loop visits 2 to 5 but reads
				// only 2 and 5.
				for(int index = firstIndex;index<=lastIndex;index++) {
					if(lsm.isSelectedIndex(index)) {
						IContribution contr = (IContribution)myTable.getModel().getValueAt(index, ActivityContributionTableModel.CONTRIBUTION);
						if (!contr.isEmptyContribution())
							contributions_to_select.add(contr.getId());
						else
							uncontributedParticipants.add(contr.getParticipant());
					}
				}

				myParent.announceSelected(contributions_to_select);
				myParent.announceSelectedUncontributedParticipants(uncontributedParticipants);
			}

			myParent.enableContributionActions();
		} else
			myParent.enableContributionActions();
	}
	/**
	 * This function suspends the listener's processing of selections.
	 */
	public void suspendListening() {
		bListening = false;
	}
	
	/**
	 * Resume listening after a call to suspendListening()
	 */
	public void resumeListening() {
		bListening = true;
	}
	
}
