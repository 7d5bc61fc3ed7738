/*
 * Builds the Review workspace's answer summary data view. The factory creates a
 * DefaultAnalysisExtension, which is bound to an activity model by init and listens to that model.
 * Each change to contributions or hidden ids rebuilds the rows through resetContributions and
 * sortRows, and each rebuild restores the table's selection from the model's selected ids. Row
 * selection goes back to the model through announceSelection. The selecting flag stops a selection
 * that the view sets itself from being echoed back to the model. The sort order is kept as
 * SummarySettings.
 */
package com.ti.et.reviewws;

import com.ti.education.nspirejdk.IClassConfigListener;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.education.nspirejdk.activity.settingsModel.IDataViewSettings;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * The data view shown when no other fits a question's answers: a summary of the answers, one row
 * for each different answer shown, with how many gave it and a bar of their share; answers marked
 * correct stand out while correct answers show. Selecting rows selects the answers in the other
 * views. Its actions copy the summary and delete (hide) the answers selected, and sort the rows
 * by count or by answer; the sort is kept with the question's review settings.
 */
public class DefaultAnalysisFactory implements IActivityExtensionFactory {

    /** How well the view shows any answers: it shows every format, specifically none. */
    private static final int RELEVANCE = 10;
    /**
     * Prefix of every resource key the view looks up: title, texts, icon, action names and column
     * headers.
     */
    private static final String KEY = "dataview.responseSummary";

    /**
     * Fetches the workspace's localization and icon resources anew on each call. Nothing is
     * cached.
     */
    private static IResourceManagement strings() {
        return ResourceManagementFactory.getResourceManagement(ReviewWorkspaceProperties.REVIEW__WORKSPACE_LOCALIZATION_FILENAME,
                ReviewWorkspaceProperties.REVIEW_WORKSPACE_ICON_DIRECTORY);
    }

    /**
     * Each call builds a separate view with its own table, actions and listeners.
     */
    public IActivityExtension getExtensionInstance() {
        return new DefaultAnalysisExtension();
    }

    public String getTitle() {
        return strings().lookupMessage(KEY + ".title");
    }

    public String getDescription() {
        return strings().lookupMessage(KEY + ".desc");
    }

    public String getDisplayName() {
        return strings().lookupMessage(KEY + ".text");
    }

    /**
     * The same small icon is returned whatever type is asked for.
     */
    public Icon getIcon(int type) {
        return strings().getImageIcon(KEY + ".smallIcon");
    }

    /**
     * Returns the same fixed relevance whatever formats are passed, including an empty list.
     */
    public int canVisualize(List<String> contributionFormats) {
        return RELEVANCE;
    }

    public FACTORY_MODE_TYPE getType() {
        return FACTORY_MODE_TYPE.GROUP;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /** The summary's settings: whether its rows sort by count. */
    static final class SummarySettings implements IDataViewSettings {

        private static final long serialVersionUID = 1L;

        /**
         * True sorts by descending count, false sorts by answer text. Read back by
         * setDataViewSettings.
         */
        private final boolean byCount;

        SummarySettings(boolean byCount) {
            this.byCount = byCount;
        }
    }

    /** One row of the summary: an answer and the contributions that gave it. */
    private static final class Answer {
        private final String text;
        /**
         * Never empty once the answer is in the summary, because an Answer is made only when its
         * first contribution is added.
         */
        private final List<IContribution> contributions = new ArrayList<IContribution>();

        Answer(String text) {
            this.text = text;
        }
    }

    /**
     * The summary view.
     */
    static final class DefaultAnalysisExtension implements IActivityExtension, IClassConfigListener {

        /**
         * The rows in display order. The table model, renderers and actions all index into this
         * list by row number.
         */
        private final List<Answer> answers = new ArrayList<Answer>();
        private final SummaryModel tableModel = new SummaryModel();
        private final JTable table = new JTable(tableModel);
        private final JPanel panel = new JPanel(new BorderLayout());
        private final List<Action> actions = new ArrayList<Action>();
        private final SummaryAction copy;
        private final SummaryAction delete;
        private final SummaryAction byCount;
        private final SummaryAction byAnswer;
        /**
         * Null until init. Every method that reads it checks for null first.
         */
        private IActivityModel model;
        /**
         * Count order is the default until settings or an action change it.
         */
        private boolean sortByCount = true;
        /**
         * True while the view itself changes the table selection, so the listener and
         * selectedContributionsChanged ignore those changes.
         */
        private boolean selecting;

        DefaultAnalysisExtension() {
            IResourceManagement rm = strings();
            // Copy and Delete stand in for the workspace's Edit actions. The two sort actions
            // share the group summarySort, so they act as radio buttons.
            copy = new SummaryAction(rm, KEY + ".copy", "action.review.copy", null) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    copySummary();
                }
            };
            delete = new SummaryAction(rm, KEY + ".delete", "action.review.delete", null) {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    hideSelectedAnswers();
                }
            };
            byCount = new SummaryAction(rm, KEY + ".sortByCount", null, "summarySort") {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    sort(true);
                }
            };
            byAnswer = new SummaryAction(rm, KEY + ".sortByAnswer", null, "summarySort") {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    sort(false);
                }
            };
            // Order of the list returned by getActions.
            Collections.addAll(actions, copy, delete, byCount, byAnswer);
            table.setName("tbl" + rm.lookupMessage(KEY + ".table.name"));
            table.setRowHeight(28);
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            table.getColumnModel().getColumn(0).setCellRenderer(new AnswerRenderer());
            // Columns 0 and 2 get custom renderers. The count column keeps the default one.
            table.getColumnModel().getColumn(2).setCellRenderer(new BarRenderer());
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Skips intermediate drag events and changes made by sortRows or
                    // showSelection, so the model hears only the user's final selection.
                    if (!e.getValueIsAdjusting() && !selecting) {
                        announceSelection();
                    }
                }
            });
            panel.add(new JScrollPane(table), BorderLayout.CENTER);
            NspireJDK.addClassConfigListener(this);
            // Both Copy and Delete start disabled, since there are no rows and no selection yet.
            updateActions();
        }

        public void init(IActivityModel activityModel) {
            model = activityModel;
            // Registers before the first rebuild, so no change to the model is missed after the
            // rows are filled.
            model.addActivityListener(this);
            resetContributions();
        }

        public JComponent getView() {
            return panel;
        }

        public List<Action> getActions() {
            return actions;
        }

        public void shutdown() {
            if (model != null) {
                model.removeActivityListener(this);
            }
        }

        public void setDataViewSettings(IDataViewSettings settings) {
            if (settings instanceof SummarySettings) {
                // Only the flag changes here. The rows are reordered on the next sortRows.
                sortByCount = ((SummarySettings) settings).byCount;
            }
        }

        public IDataViewSettings getDataViewSettings() {
            return new SummarySettings(sortByCount);
        }

        // ------------------------------------------------------------ the summary

        /** Counts the answers shown again, each different answer once, and sorts them. */
        public void resetContributions() {
            // With no model the list stays empty and sortRows just refreshes an empty table.
            answers.clear();
            if (model != null) {
                Map<String, Answer> byText = new LinkedHashMap<String, Answer>();
                for (IContribution contribution : model.getContributions()) {
                    // Empty, null-valued and hidden contributions are left out, so they count
                    // toward neither a row nor the total used for shares.
                    if (contribution.isEmptyContribution() || NspireJDK.isNullContribution(contribution.getValue())
                            || model.getHiddenContributionIds().contains(contribution.getId())) {
                        continue;
                    }
                    // Trimming merges answers that differ only in outer spaces. The key is
                    // case-sensitive, so "X" and "x" are separate rows.
                    String text = contribution.getValue().trim();
                    Answer answer = byText.get(text);
                    if (answer == null) {
                        answer = new Answer(text);
                        byText.put(text, answer);
                    }
                    answer.contributions.add(contribution);
                }
                // The LinkedHashMap keeps first-seen order. Because Collections.sort is stable,
                // rows whose texts compare equal ignoring case keep that order.
                answers.addAll(byText.values());
            }
            sortRows();
        }

        private void sort(boolean count) {
            sortByCount = count;
            sortRows();
        }

        private void sortRows() {
            Collections.sort(answers, new Comparator<Answer>() {
                public int compare(Answer a, Answer b) {
                    // Counts are compared b to a, so larger counts come first, with ties ordered
                    // by text. Counts c=5, a=3, B=3 sort as c, a, B; by answer they sort as a, B,
                    // c.
                    int order = sortByCount ? Integer.compare(b.contributions.size(), a.contributions.size()) : 0;
                    return order != 0 ? order : a.text.compareToIgnoreCase(b.text);
                }
            });
            // Keeps the two radio actions' checked state in step with the order actually used.
            byCount.putValue(Action.SELECTED_KEY, sortByCount);
            byAnswer.putValue(Action.SELECTED_KEY, !sortByCount);
            // A full data change makes the JTable drop its selection. The flag keeps that empty
            // selection from being announced to the model.
            selecting = true;
            tableModel.fireTableDataChanged();
            selecting = false;
            // Re-selects the rows that hold the model's selected contributions, since row
            // positions may have moved.
            showSelection(model == null ? Collections.<IContributionId>emptySet() : model.getSelectedContributionIds());
        }

        private int total() {
            int total = 0;
            for (Answer answer : answers) {
                total += answer.contributions.size();
            }
            return total;
        }

        private boolean isCorrect(Answer answer) {
            // Judges the whole row by its first contribution's correctness. Only Boolean.TRUE
            // counts as correct, so a null result reads as not correct.
            return model != null && Boolean.TRUE.equals(model.isCorrect(answer.contributions.get(0).getId()));
        }

        /** Tells the model which answers the rows selected stand for. */
        private void announceSelection() {
            if (model == null) {
                return;
            }
            Set<IContributionId> ids = new LinkedHashSet<IContributionId>();
            // A row selects every contribution that gave its answer. The set drops duplicate ids.
            for (int row : table.getSelectedRows()) {
                for (IContribution contribution : answers.get(row).contributions) {
                    ids.add(contribution.getId());
                }
            }
            model.setSelectedContributionIds(ids);
            // Delete follows the new selection.
            updateActions();
        }

        /** Selects the rows of the answers selected in another view. */
        private void showSelection(Set<IContributionId> ids) {
            selecting = true;
            table.clearSelection();
            for (int row = 0; row < answers.size(); row++) {
                for (IContribution contribution : answers.get(row).contributions) {
                    if (ids.contains(contribution.getId())) {
                        // One matching contribution is enough to select the row. The break skips
                        // the rest of that row.
                        table.addRowSelectionInterval(row, row);
                        break;
                    }
                }
            }
            // The flag is cleared only after the loop, so each addRowSelectionInterval stays
            // silent.
            selecting = false;
            updateActions();
        }

        private void updateActions() {
            copy.setEnabled(!answers.isEmpty());
            delete.setEnabled(table.getSelectedRowCount() > 0);
        }

        /** Copies the rows selected, or all rows, as text: answer, count and share, tab-separated. */
        private void copySummary() {
            // With no selected rows, every row is copied.
            int[] rows = table.getSelectedRowCount() > 0 ? table.getSelectedRows() : allRows();
            StringBuilder text = new StringBuilder();
            for (int row : rows) {
                for (int column = 0; column < tableModel.getColumnCount(); column++) {
                    Object value = tableModel.getValueAt(row, column);
                    // The share column holds a Double fraction, which is written as a rounded
                    // percent. A row with answer 7, count 3 and share 0.25 becomes "7\t3\t25%\n".
                    text.append(column == 2 ? Math.round(100 * (Double) value) + "%" : String.valueOf(value));
                    text.append(column < tableModel.getColumnCount() - 1 ? "\t" : "\n");
                }
            }
            // Puts the text on the system clipboard. A null owner means no notice when the
            // contents are replaced.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(text.toString()), null);
        }

        private int[] allRows() {
            int[] rows = new int[answers.size()];
            for (int i = 0; i < rows.length; i++) {
                rows[i] = i;
            }
            return rows;
        }

        /** Takes the answers selected out of the summary and the other views: they are hidden. */
        private void hideSelectedAnswers() {
            // Hiding is done only through the tile model. With any other model, Delete does
            // nothing.
            if (!(model instanceof com.ti.et.reviewws.model.ActivityTileModel)) {
                return;
            }
            // All contributions are gathered before any is hidden. If hiding makes the model call
            // contributionIdHidden, the rows are rebuilt, and row numbers read afterwards could
            // point at other answers.
            List<IContribution> selected = new ArrayList<IContribution>();
            for (int row : table.getSelectedRows()) {
                selected.addAll(answers.get(row).contributions);
            }
            for (IContribution contribution : selected) {
                ((com.ti.et.reviewws.model.ActivityTileModel) model).hideContributionId(contribution.getId());
            }
            // Rebuilds the rows without the newly hidden contributions, then restores the
            // selection.
            resetContributions();
        }

        // ------------------------------------------------------------ the model's changes

        public void contributionReceived(IContribution contribution) {
            // Each change to contributions or hidden ids recounts everything. There is no
            // incremental update.
            resetContributions();
        }

        public void contributionRemoved(IContribution contribution) {
            resetContributions();
        }

        public void contributionIdHidden(IContributionId contributionId) {
            resetContributions();
        }

        public void contributionIdShown(IContributionId contributionId) {
            resetContributions();
        }

        public void selectedContributionsChanged(Set<IContributionId> contributionIds) {
            // Ignores updates that arrive while the view is setting the selection itself.
            if (!selecting) {
                showSelection(contributionIds);
            }
        }

        public void correctnessChanged() {
            // Correctness affects only how the answer column is drawn, so repainting is enough and
            // the rows stay as they are.
            table.repaint();
        }

        public void showingCorrectChanged(boolean showing) {
            table.repaint();
        }

        public void nameFormatChanged() {
            // the summary shows no names
        }

        // ------------------------------------------------------------ the table

        /** The rows: the answer, how many gave it, and their share of all the answers shown. */
        private final class SummaryModel extends AbstractTableModel {

            private static final long serialVersionUID = 1L;

            /**
             * Resource keys, not text. getColumnName looks each one up when asked.
             */
            private final String[] headers = {KEY + ".column.answer", KEY + ".column.count", KEY + ".column.share"};

            public int getRowCount() {
                return answers.size();
            }

            public int getColumnCount() {
                return headers.length;
            }

            @Override
            public String getColumnName(int column) {
                return strings().lookupMessage(headers[column]);
            }

            public Object getValueAt(int row, int column) {
                Answer answer = answers.get(row);
                switch (column) {
                    case 0:
                        return answer.text;
                    case 1:
                        return Integer.valueOf(answer.contributions.size());
                    default:
                        // The share is this row's count over all counted contributions; Math.max
                        // keeps a zero total from dividing by zero. Counts 3 of 12 give 0.25.
                        return Double.valueOf(answer.contributions.size() / (double) Math.max(1, total()));
                }
            }
        }

        /** Draws a correct answer in bold and blue while correct answers show. */
        private final class AnswerRenderer extends DefaultTableCellRenderer {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                // Clearing the stored foreground makes super use the table's colour again. Without
                // this, blue from a correct row would carry over to the next row drawn.
                setForeground(null);
                super.getTableCellRendererComponent(t, value, isSelected, hasFocus, row, column);
                // A row is highlighted only while correct answers are showing and its first
                // contribution is marked correct.
                boolean correct = NspireJDK.isShowingCorrect() && isCorrect(answers.get(row));
                setFont(getFont().deriveFont(correct ? ReviewWorkspaceProperties.STUDENT_CORRECT_RESPONSE_FONT_DECORATION
                        : java.awt.Font.PLAIN));
                // A selected row keeps the selection foreground, even when its answer is correct.
                if (correct && !isSelected) {
                    setForeground(ReviewWorkspaceProperties.STUDENT_CORRECT_RESPONSE_COLOR);
                }
                return this;
            }
        }

        /** Draws a share as a bar of that part of the cell's width. */
        private static final class BarRenderer extends DefaultTableCellRenderer {

            private static final long serialVersionUID = 1L;
            private static final Color BAR = new Color(0x9C, 0xC3, 0xE6);

            /**
             * Set for each cell in getTableCellRendererComponent and read back in paintComponent.
             * A value that is not a Double draws as 0.
             */
            private double share;

            @Override
            public Component getTableCellRendererComponent(JTable t, Object value, boolean isSelected, boolean hasFocus,
                    int row, int column) {
                share = value instanceof Double ? (Double) value : 0;
                // The label shows the rounded percent, drawn over the bar.
                return super.getTableCellRendererComponent(t, Math.round(100 * share) + "%", isSelected, hasFocus, row,
                        column);
            }

            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(getBackground());
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(BAR);
                // The bar is inset 2 pixels at the sides and 4 at top and bottom. A 104-pixel cell
                // at share 0.25 gets a bar 25 pixels wide.
                g.fillRect(2, 4, (int) Math.round((getWidth() - 4) * share), getHeight() - 8);
                // Turning opacity off for the super call keeps it from painting the background
                // over the bar. It is turned back on afterwards for the next cell.
                setOpaque(false);
                super.paintComponent(g);
                setOpaque(true);
            }
        }
    }

    /**
     * An action of the summary, shown in the review tools panel under the organize category. A
     * buddy action stands for the workspace's action of that key (the Edit menu's Copy and
     * Delete); actions of one group are radio buttons.
     */
    private abstract static class SummaryAction extends MasterBaseAbstractAction {

        private static final long serialVersionUID = 1L;

        SummaryAction(IResourceManagement rm, String key, String buddyAction, String group) {
            super(rm, key);
            // Puts the action under the organize category of the review tools panel.
            putValue("Category", "app.panel.review.contextMenu.category.organize");
            // Reuses the object name set from the key as the UI object name.
            putValue("UIObjectName", getValue(OBJECT_NAME));
            if (buddyAction != null) {
                putValue("BuddyAction", buddyAction);
            }
            if (group != null) {
                putValue("GroupName", group);
            }
        }
    }
}
