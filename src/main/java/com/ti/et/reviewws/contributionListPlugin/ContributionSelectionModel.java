package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.model.IParticipant;

import java.util.List;

import javax.swing.DefaultListSelectionModel;

/**
 * The selection of the contributions table's rows, which can be set from the contributions and
 * the participants without one to select.
 */
public class ContributionSelectionModel extends DefaultListSelectionModel {

    private static final long serialVersionUID = 1L;

    private final MySortableTableModelDecorator rows;

    /**
     * @param rows the table's sorted rows
     */
    public ContributionSelectionModel(MySortableTableModelDecorator rows) {
        this.rows = rows;
    }

    /**
     * Selects the rows of the contributions and of the participants, and no others.
     */
    public void setSelectedContributions(List<IContributionId> contributionIds, List<IParticipant> participants) {
        // While adjusting, listeners get one event at the end rather than one for each row.
        setValueIsAdjusting(true);
        clearSelection();
        if (contributionIds != null) {
            for (IContributionId id : contributionIds) {
                // Ids and participants with no row give -1 and are skipped in select.
                select(rows.getRowIndexForContributionId(id));
            }
        }
        if (participants != null) {
            for (IParticipant participant : participants) {
                select(rows.getRowIndexForParticipantDisplayId(participant.getDisplayID()));
            }
        }
        setValueIsAdjusting(false);
    }

    private void select(int row) {
        if (row >= 0) {
            addSelectionInterval(row, row);
        }
    }
}
