package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IParticipant;
import com.ti.et.reviewws.model.ActivityTileModel;
import com.ti.et.reviewws.model.Contribution;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of the contributions table, in the order they were added: one a contribution, or one
 * a participant without one (an empty contribution). The columns are whether the response shows
 * (0), the participant (1), the contribution (2) and the time it was given (3). Hiding or showing
 * a response hides or shows it in the extension's activity model (a tile model).
 */
public class ActivityContributionTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /** The column of whether the response shows. */
    static final int SHOWN = 0;
    /** The column of the participant. */
    static final int PARTICIPANT = 1;
    /** The column of the contribution. */
    static final int CONTRIBUTION = 2;
    /** The column of the time. */
    static final int TIME = 3;

    /**
     * The order must match the column constants, and the length is the column count.
     */
    private static final String[] HEADER_KEYS = {
        "app.panel.review.contributions.tableHeader.visible",
        "app.panel.review.contributions.tableHeader.student",
        "app.panel.review.contributions.tableHeader.response",
        "app.panel.review.contributions.tableHeader.time"
    };

    /** A row: its contribution, and for a participant without one whether the row shows. */
    private static final class Row {
        private IContribution contribution;
        private boolean shown = true;

        Row(IContribution contribution) {
            this.contribution = contribution;
        }
    }

    private final ActivityTableExtension extension;
    private final List<Row> rows = new ArrayList<Row>();

    /**
     * @param extension the contributions table whose activity model the rows come from
     */
    public ActivityContributionTableModel(ActivityTableExtension extension) {
        this.extension = extension;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return HEADER_KEYS.length;
    }

    @Override
    public String getColumnName(int column) {
        return extension.getResourceManager().lookupMessage(HEADER_KEYS[column]);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        switch (column) {
            case SHOWN:
                return Boolean.class;
            case PARTICIPANT:
                return IParticipant.class;
            case CONTRIBUTION:
                return IContribution.class;
            default:
                // The time column holds text that is already formatted.
                return String.class;
        }
    }

    /** Only whether a response shows can be changed in the table. */
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == SHOWN;
    }

    public Object getValueAt(int row, int column) {
        Row r = rows.get(row);
        switch (column) {
            case SHOWN:
                // Boolean values in a Boolean column get JTable's check box renderer and editor.
                return Boolean.valueOf(isShown(r));
            case PARTICIPANT:
                return r.contribution.getParticipant();
            case CONTRIBUTION:
                return r.contribution;
            default:
                Date time = timeOf(r.contribution);
                // A contribution without a time shows an empty cell; the time is formatted in the
                // default locale, medium length.
                return time == null ? "" : DateFormat.getTimeInstance(DateFormat.MEDIUM).format(time);
        }
    }

    /** @return when the contribution was given, or null for an empty one */
    static Date timeOf(IContribution contribution) {
        // Only Contribution carries a time stamp, so other kinds and empty ones have none.
        return contribution instanceof Contribution && !contribution.isEmptyContribution()
                ? ((Contribution) contribution).getTimestamp() : null;
    }

    private boolean isShown(Row row) {
        IActivityModel model = extension.getActivityModel();
        // Where the activity model cannot keep the state, the row's own flag holds it.
        if (row.contribution.isEmptyContribution() || row.contribution.getId() == null || model == null) {
            return row.shown;
        }
        return !model.getHiddenContributionIds().contains(row.contribution.getId());
    }

    /** Shows or hides the row's response: in the activity model, for a contribution. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column != SHOWN) {
            return;
        }
        Row r = rows.get(row);
        boolean shown = Boolean.TRUE.equals(value);
        IActivityModel model = extension.getActivityModel();
        // The row's flag is used when there is no id, or when the model cannot hide or show by id;
        // otherwise the tile model holds the state.
        if (r.contribution.isEmptyContribution() || r.contribution.getId() == null
                || !(model instanceof ActivityTileModel)) {
            r.shown = shown;
        } else if (shown) {
            ((ActivityTileModel) model).showContributionId(r.contribution.getId());
        } else {
            ((ActivityTileModel) model).hideContributionId(r.contribution.getId());
        }
        // Fired on every path so the decorator sorts again and the check box repaints.
        fireTableRowsUpdated(row, row);
    }

    /** @return the contribution of the row */
    IContribution getContribution(int row) {
        return rows.get(row).contribution;
    }

    void addRow(IContribution contribution) {
        rows.add(new Row(contribution));
        // The new row is always the last one, so the event names that single index.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /** Puts the contribution in the row in place of the one there. */
    void setContribution(int row, IContribution contribution) {
        // The row keeps its shown flag; only its contribution changes.
        rows.get(row).contribution = contribution;
        fireTableRowsUpdated(row, row);
    }

    void removeRow(int row) {
        rows.remove(row);
        fireTableRowsDeleted(row, row);
    }

    void removeAllRows() {
        int count = rows.size();
        rows.clear();
        // An empty model fires nothing, because there is no valid range from 0 to -1.
        if (count > 0) {
            fireTableRowsDeleted(0, count - 1);
        }
    }
}
