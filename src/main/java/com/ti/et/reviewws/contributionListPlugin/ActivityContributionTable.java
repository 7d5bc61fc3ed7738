package com.ti.et.reviewws.contributionListPlugin;

import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.contributionListPlugin.utils.IconToolTip;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The contributions table: a row a contribution (or a participant without one), with a check box
 * that shows or hides the response, the participant's name, the response drawn by the math
 * renderer and the time it was given. Rows are as high as their responses; a response's tool tip
 * shows it whole.
 */
public class ActivityContributionTable extends JTable {

    private static final long serialVersionUID = 1L;

    /** Space above and below a response, in pixels. */
    private static final int ROW_PADDING = 4;

    private final MySortableTableModelDecorator rows;
    private final GenericResponseCellRenderer responseRenderer = new GenericResponseCellRenderer();
    private final StudentNameCellRenderer nameRenderer = new StudentNameCellRenderer();
    private final TimeCellRenderer timeRenderer = new TimeCellRenderer();
    private IActivityModel activityModel;
    private ImageIcon toolTipIcon;

    /**
     * @param rows the sorted rows
     */
    public ActivityContributionTable(MySortableTableModelDecorator rows) {
        // The decorator is the table model, so every row index the table hands out is a place in
        // the sorted order.
        super(rows);
        this.rows = rows;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setFillsViewportHeight(true);
        setShowVerticalLines(false);
        getTableHeader().setReorderingAllowed(false);
        setName("tbl" + ReviewWSAPI.getApplication().getResourceManager()
                .lookupMessage("app.panel.review.contributions.table.name"));
    }

    public IActivityModel getActivityModel() {
        return activityModel;
    }

    /** Shows the answers of the model from now on. */
    public void setActivityModel(IActivityModel activityModel) {
        this.activityModel = activityModel;
        useModelInRenderers();
    }

    /** The renderers draw for one model at a time, shared by every table: this table's. */
    private void useModelInRenderers() {
        // The renderers' model is static and shared, so another table may have set it since this
        // one last drew.
        GenericResponseCellRenderer.setActiveModel(activityModel);
        StudentNameCellRenderer.setActiveModel(activityModel);
        TimeCellRenderer.setActiveModel(activityModel);
    }

    /** Gives the participant, response and time columns their renderers. */
    public void setUpDefaultRenderers() {
        HideTableColumnModel columns = (HideTableColumnModel) getColumnModel();
        columns.getColumnByModelIndex(ActivityContributionTableModel.PARTICIPANT).setCellRenderer(nameRenderer);
        columns.getColumnByModelIndex(ActivityContributionTableModel.CONTRIBUTION).setCellRenderer(responseRenderer);
        columns.getColumnByModelIndex(ActivityContributionTableModel.TIME).setCellRenderer(timeRenderer);
        // Responses are measured and drawn in the table's own font, so the font must be set before
        // row heights are refreshed.
        responseRenderer.setDisplayFont(getFont());
    }

    /** @param width the width responses are drawn at, wrapping to it */
    public void setCurrentMathImageWidth(int width) {
        responseRenderer.setMathImageWidth(width);
    }

    /** @return the width of the column of that model index: its preferred width until laid out */
    public int getCurrentColumnWidth(int modelIndex) {
        TableColumn column = ((HideTableColumnModel) getColumnModel()).getColumnByModelIndex(modelIndex);
        // A column that is not showing has not been laid out yet, so its preferred width stands in
        // for the width it will get.
        return isShowing() ? column.getWidth() : column.getPreferredWidth();
    }

    public void refreshTableRowsHeight() {
        refreshTableRowsHeight(false);
    }

    /**
     * Makes each row as high as its response drawn, and at least as high as a line of text.
     *
     * @param force whether to set the heights even where they did not change
     */
    public void refreshTableRowsHeight(boolean force) {
        // Another table may have pointed the shared renderers at its own model since this one last
        // used them.
        useModelInRenderers();
        // For example, a font 16 pixels high gives a 20 pixel row; a response drawn 50 pixels high
        // gives a 54 pixel row.
        int line = getFontMetrics(getFont()).getHeight() + ROW_PADDING;
        boolean responseShown = ((HideTableColumnModel) getColumnModel())
                .isColumnVisible(ActivityContributionTableModel.CONTRIBUTION);
        for (int row = 0; row < getRowCount(); row++) {
            int height = line;
            if (responseShown) {
                Dimension size = responseRenderer.getRenderedDimension(
                        (IContribution) rows.getValueAt(row, ActivityContributionTableModel.CONTRIBUTION));
                // A response the renderer cannot measure keeps the one-line height.
                if (size != null) {
                    height = Math.max(height, size.height + ROW_PADDING);
                }
            }
            // setRowHeight revalidates and repaints the table, so rows whose height did not change
            // are left alone unless forced.
            if (force || getRowHeight(row) != height) {
                setRowHeight(row, height);
            }
        }
    }

    /** Adds the rows of the contributions to the selection. */
    public void addSelectionForContributions(Set<IContributionId> contributionIds) {
        for (IContributionId id : contributionIds) {
            int row = rows.getRowIndexForContributionId(id);
            // Ids with no row in the table are skipped; the rows already selected stay selected.
            if (row >= 0) {
                addRowSelectionInterval(row, row);
            }
        }
    }

    /** A response drawn as an image shows the image alone, not its text beside it. */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        useModelInRenderers();
        Component c = super.prepareRenderer(renderer, row, column);
        // Only response cells change; other renderers keep both their icon and their text.
        if (renderer == responseRenderer && ((JLabel) c).getIcon() != null) {
            ((JLabel) c).setText(null);
        }
        return c;
    }

    /** @return for a response, a tool tip that shows it drawn whole; otherwise the renderer's */
    @Override
    public String getToolTipText(MouseEvent event) {
        int row = rowAtPoint(event.getPoint());
        int column = columnAtPoint(event.getPoint());
        // Cleared first so a tip outside the response column never shows the image of an earlier
        // response.
        toolTipIcon = null;
        if (row >= 0 && column >= 0 && convertColumnIndexToModel(column) == ActivityContributionTableModel.CONTRIBUTION) {
            useModelInRenderers();
            toolTipIcon = responseRenderer.getToolTipImageIcon(
                    (IContribution) rows.getValueAt(row, ActivityContributionTableModel.CONTRIBUTION));
            // Swing shows a tool tip only for text that is not null; the blank text shows an empty
            // tip that the icon tool tip fills with the image. A response without an image gets no
            // tip.
            return toolTipIcon == null ? null : " ";
        }
        return super.getToolTipText(event);
    }

    @Override
    public JToolTip createToolTip() {
        // This uses the icon from the getToolTipText call just before, which Swing makes before
        // asking for the tip.
        JToolTip tip = new IconToolTip(toolTipIcon);
        tip.setComponent(this);
        return tip;
    }
}
