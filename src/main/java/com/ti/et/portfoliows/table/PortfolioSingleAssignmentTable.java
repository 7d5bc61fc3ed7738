package com.ti.et.portfoliows.table;

import com.ti.eps.content.dataModel.analysis.ColumnData;
import com.ti.eps.nav.host.actionSupport.NameFormatListener;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.assessment.ItemId;
import com.ti.et.assessment.Participant;
import com.ti.et.framework.IPerspective;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.LabeledPanel;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSelectionListener;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentCellEditor;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentReassessDialog;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioTableCellSelection;
import com.ti.et.portfoliows.gui.SyncPortfolioTable;
import com.ti.et.portfoliows.gui.TableRegionModel;
import com.ti.et.portfoliows.table.column.results.EnhancedValue;
import com.ti.et.portfoliows.table.column.results.StudentItemScoreColumn;
import com.ti.et.portfoliows.table.column.results.StudentResponseColumn;
import com.ti.util.Percentage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * One assignment's results: a row per student under the summary rows (maximum points, class
 * average, excluded, correct answer), with the names on the left, each question's score and
 * response in the middle, and the extra points, score and percentage on the right. The teacher
 * overrides a student's score of a question, changes a question's maximum (asked whether to
 * assess the answers again), excludes a question, marks the correct answer and gives extra
 * points; each change goes to the assignment's analysis. The six parts are tables of their own,
 * {@link #getTableArray()}: [0] the summary rows and [1] the students, by [0] left, [1] middle and
 * [2] right. Clicking a column header sorts the students; the order and the column widths are
 * kept with the class's settings.
 */
public class PortfolioSingleAssignmentTable extends LabeledPanel
        implements RosterListener, ClassQueueHistoryElementListener, NameFormatListener {

    private static final long serialVersionUID = 1L;

    /**
     * This list is shared by all instances. A copy-on-write list lets a listener add or remove
     * listeners while an event is being delivered.
     */
    private static final List<PortfolioSelectionListener> SELECTION_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Both keys end with the assignment's class event ID and are kept per class period.
     */
    private static final String SORT_ORDER_KEY = "PortfolioTableSettings.SortOrder.";
    private static final String COLUMN_WIDTH_KEY = "PortfolioTableSettings.ColumnWidth.";
    private static final int UPPER = 0;
    private static final int LOWER = 1;
    private static final int LEFT = 0;
    private static final int CENTER = 1;
    private static final int RIGHT = 2;
    private static final int NAME_WIDTH = 150;
    private static final int COLUMN_WIDTH = 70;
    private static final int MAX_FRACTION_DIGITS = 3;

    private final ClassRecordEvent mCre;
    private final PortfolioApplication mApp;
    private final AssessmentAnalysisModel aam;
    private final ClassSummaryTableModel model;
    /**
     * Indexed as [UPPER or LOWER][LEFT, CENTER or RIGHT].
     */
    private final AreaTable[][] tableArray = new AreaTable[2][3];
    private final ListenersHolder listenersHolder = new ListenersHolder();
    private boolean rosterModified;
    private boolean isEditing;
    private boolean isEditorON;
    private boolean wasEditorCancelled;
    /** Set while one table clears the others' selection, which then report nothing. */
    private boolean clearingSelection;

    /**
     * @param cre the assignment
     * @param app the Portfolio workspace
     * @param applicableEventUsers the event users of the students to show, or none to show all
     */
    public PortfolioSingleAssignmentTable(ClassRecordEvent cre, PortfolioApplication app, List applicableEventUsers) {
        this.mCre = cre;
        this.mApp = app;
        this.aam = AssessmentAnalysisTool.loadAAMForPortfolioWS(cre);
        this.model = new ClassSummaryTableModel(aam, cre, app.getResourceManager());
        List<Integer> userIDs = new ArrayList<>();
        // Every element must be an EventUser; anything else throws a ClassCastException, and a
        // null list throws a NullPointerException.
        for (Object eventUser : applicableEventUsers) {
            userIDs.add(((EventUser) eventUser).getUserID());
        }
        model.showOnlyUsers(userIDs);
        // The sort order is read into the model before the tables are built on it.
        readSortOrder();
        setLabelText(cre.getPortfolioName());

        int summaryRows = ClassSummaryTableModel.getSummaryRowCount();
        // Left is the names column 0, the middle runs from 1 up to the first totals column, and
        // the right starts there. For example, with the totals from column 9 the middle shows 8
        // columns, 1 to 8.
        int[] firstColumns = {0, 1, model.getFirstTotalsColumn()};
        int[] columnCounts = {1, model.getFirstTotalsColumn() - 1, -1};
        JScrollPane[] scrollPanes = new JScrollPane[3];
        for (int area = LEFT; area <= RIGHT; area++) {
            tableArray[UPPER][area] = new AreaTable(new TableRegionModel(model, 0, summaryRows, firstColumns[area], columnCounts[area]),
                    0, firstColumns[area]);
            // The student tables start at the first student row. isStudentRows relies on this
            // being above 0, so there must be at least one summary row.
            tableArray[LOWER][area] = new AreaTable(new TableRegionModel(model, summaryRows, -1, firstColumns[area], columnCounts[area]),
                    summaryRows, firstColumns[area]);
            tableArray[LOWER][area].setCustomHeaderViewPort(tableArray[UPPER][area]);
            // Only the right part shows a vertical bar. All three always show a horizontal bar, so
            // their viewports have the same height and the rows line up.
            scrollPanes[area] = new JScrollPane(tableArray[LOWER][area], area == RIGHT ? JScrollPane.VERTICAL_SCROLLBAR_ALWAYS
                    : JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        }
        // The widths must be set before the side widths below are summed from the preferred
        // widths.
        restoreColumnWidths();
        for (int area = LEFT; area <= RIGHT; area++) {
            if (area != RIGHT) {
                // The left and middle parts share the right part's scroll bar model, so the three
                // scroll together.
                scrollPanes[area].getVerticalScrollBar().setModel(scrollPanes[RIGHT].getVerticalScrollBar().getModel());
            }
            if (area != CENTER) {
                // the sides are as wide as their columns; the questions take the rest
                int width = 0;
                for (int i = 0; i < tableArray[LOWER][area].getColumnCount(); i++) {
                    width += tableArray[LOWER][area].getColumnModel().getColumn(i).getPreferredWidth();
                }
                // Only the width counts here: the sides in BorderLayout get their preferred width
                // and the height comes from the layout.
                tableArray[LOWER][area].setPreferredScrollableViewportSize(new Dimension(width, 0));
            }
        }
        JPanel tables = new JPanel(new BorderLayout());
        tables.add(scrollPanes[LEFT], BorderLayout.WEST);
        tables.add(scrollPanes[CENTER], BorderLayout.CENTER);
        tables.add(scrollPanes[RIGHT], BorderLayout.EAST);
        add(tables);
    }

    public ClassRecordEvent getClassRecordEvent() {
        return mCre;
    }

    /** @return the students' scores of the questions */
    public JTable getCenterTable() {
        return tableArray[LOWER][CENTER];
    }

    /** @return the students' extra points, scores and percentages */
    public JTable getExPointsTable() {
        return tableArray[LOWER][RIGHT];
    }

    /** @return the six tables: [0] the summary rows and [1] the students, by [0] left, [1] middle and [2] right */
    public JTable[][] getTableArray() {
        return tableArray;
    }

    public ListenersHolder getListenersHolder() {
        return listenersHolder;
    }

    /** @return whether the roster changed since the table was built, so that it shows old data */
    public boolean isRosterModified() {
        return rosterModified;
    }

    public void setIsEditing(boolean isEditing) {
        this.isEditing = isEditing;
    }

    public void setIsEditorON(boolean isEditorON) {
        this.isEditorON = isEditorON;
    }

    public boolean wasEditorCancelled() {
        return wasEditorCancelled;
    }

    public void setWasEditorCancelled(boolean wasEditorCancelled) {
        this.wasEditorCancelled = wasEditorCancelled;
    }

    /**
     * Writes the value into the cell, when it can be edited: a student's score of a question
     * (an override), extra points, a question's maximum (after asking whether to assess the
     * answers again) or the maximum extra points. The cell stays selected.
     *
     * @param row the row in the table
     * @param column the view column in the table
     * @param table one of the six tables
     * @param value the value
     */
    public void setScore(int row, int column, JTable table, Double value) {
        AreaTable area = findTable(table);
        if (area != null && row >= 0 && column >= 0) {
            int sourceRow = area.sourceRow(row);
            int sourceColumn = area.sourceColumn(column);
            if (model.isCellEditable(sourceRow, sourceColumn)) {
                // The question is asked before the value is written, because the column reads the
                // answer when it sets the new maximum.
                askReassessWhenMaximumChanges(sourceRow, sourceColumn, value);
                // The student is taken before the write, since the write may move the rows;
                // afterwards the selection follows the student to the new row.
                Participant participant = area.isStudentRows() ? model.getParticipant(row) : null;
                model.setValueAt(value, sourceRow, sourceColumn);
                int newRow = participant == null ? row : model.getStudentRow(participant);
                // The selection is skipped when the student's row is not in the table.
                if (newRow >= 0 && newRow < table.getRowCount()) {
                    table.changeSelection(newRow, column, false, false);
                }
            }
        }
    }

    /**
     * Before a question's maximum changes, asks whether the answers are to be assessed again; the
     * column reads the answer, a cancel included, from the dialog when it changes the maximum.
     */
    private void askReassessWhenMaximumChanges(int sourceRow, int sourceColumn, Double value) {
        ColumnData data = model.getColumn(sourceColumn);
        // The question is asked only for the maximum summary row of a question's score column.
        if (data instanceof StudentItemScoreColumn && sourceRow < ClassSummaryTableModel.getSummaryRowCount()
                && StudentItemScoreColumn.ROW_MAX.equals(ClassSummaryTableModel.SUMMARY_ROWS[sourceRow])) {
            // A null or negative maximum counts as 0. For example, -2 against a current maximum of
            // 0 asks nothing.
            double max = value == null ? 0 : Math.max(0, value);
            ItemId itemId = ((StudentItemScoreColumn) data).getItemId();
            if (aam.getItemModel(itemId).getMaximumItemScore() != max) {
                PortfolioSingleAssignmentReassessDialog.getInstance().showDialog(mApp.getMainFrame(), mApp.getResourceManager());
            }
        }
    }

    private AreaTable findTable(JTable table) {
        AreaTable found = null;
        for (AreaTable[] tables : tableArray) {
            for (AreaTable t : tables) {
                // Tables are matched by identity; a table that is not one of the six gives null.
                if (t == table) {
                    found = t;
                }
            }
        }
        return found;
    }

    /**
     * @param table one of the six tables
     * @param row a row of the table
     * @return the student of the row, or null for a summary row
     */
    public Person getStudent(JTable table, int row) {
        AreaTable area = findTable(table);
        return area != null && area.isStudentRows() && row >= 0 && row < table.getRowCount()
                ? ClassSummaryTableModel.getPerson(model.getParticipant(row)) : null;
    }

    /**
     * @param table one of the six tables
     * @param column a view column of the table
     * @return the question of the column, or null when it shows no question
     */
    public ItemId getItemId(JTable table, int column) {
        AreaTable area = findTable(table);
        return area == null || column < 0 ? null : model.getItemId(area.sourceColumn(column));
    }

    // ---------------------------------------------------------------- settings

    private ClassPeriod getSettingsClass() {
        // The settings are kept for the class period selected in the application.
        return NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod();
    }

    private void readSortOrder() {
        String value = NavCompLocator.getInstance().getPropertyManager().getClassProperty(getSettingsClass(),
                SORT_ORDER_KEY + mCre.getClassEventID());
        // The setting has the form "column:ascending". For example, "3:false" sorts by model
        // column 3 descending; anything other than "true" after the colon means descending.
        if (value != null && value.indexOf(':') > 0) {
            try {
                int column = Integer.parseInt(value.substring(0, value.indexOf(':')));
                // A stored column past the current columns is ignored, and the students keep the
                // model's order.
                if (column < model.getColumnCount()) {
                    model.sortBy(column, Boolean.parseBoolean(value.substring(value.indexOf(':') + 1)));
                }
            } catch (NumberFormatException e) {
                // a setting of another form: the students stay sorted by name
            }
        }
    }

    private void sortBy(int sourceColumn) {
        model.sortBy(sourceColumn);
        // The order is read back from the model after sorting, so the stored order is the one in
        // effect.
        NavCompLocator.getInstance().getPropertyManager().setClassProperty(getSettingsClass(), SORT_ORDER_KEY + mCre.getClassEventID(),
                model.getSortColumn() + ":" + model.isSortAscending());
    }

    /** Gives each column the width kept for it: a list of the widths of the model's columns. */
    private void restoreColumnWidths() {
        String value = NavCompLocator.getInstance().getPropertyManager().getClassProperty(getSettingsClass(),
                COLUMN_WIDTH_KEY + mCre.getClassEventID());
        // The setting lists the widths by model column, such as "150,70,70". Missing or unreadable
        // entries get 150 for the names column 0 and 70 for the others.
        String[] widths = value == null ? new String[0] : value.split(",");
        for (AreaTable[] tables : tableArray) {
            // The summary and student tables get the same widths, so their columns line up.
            for (AreaTable table : tables) {
                for (int i = 0; i < table.getColumnCount(); i++) {
                    int source = table.sourceColumn(i);
                    int width = source == 0 ? NAME_WIDTH : COLUMN_WIDTH;
                    if (source < widths.length) {
                        try {
                            width = Integer.parseInt(widths[source].trim());
                        } catch (NumberFormatException e) {
                            // the default width
                        }
                    }
                    table.getColumnModel().getColumn(i).setPreferredWidth(width);
                }
            }
        }
    }

    /** Keeps the widths of the columns, when they changed. */
    private void saveColumnWidths() {
        String[] widths = new String[model.getColumnCount()];
        // Only the student tables are read, since the summary tables show the same model columns.
        // A model column that no student table shows is written as "null", which is read back as
        // the default width.
        for (AreaTable table : tableArray[LOWER]) {
            for (int i = 0; i < table.getColumnCount(); i++) {
                // The actual width is stored, not the preferred one.
                widths[table.sourceColumn(i)] = Integer.toString(table.getColumnModel().getColumn(i).getWidth());
            }
        }
        PropertyManager propertyManager = NavCompLocator.getInstance().getPropertyManager();
        String key = COLUMN_WIDTH_KEY + mCre.getClassEventID();
        String value = String.join(",", widths);
        // This runs on every mouse release on a header, so the setting is written only when it
        // changed.
        if (!value.equals(propertyManager.getClassProperty(getSettingsClass(), key))) {
            propertyManager.setClassProperty(getSettingsClass(), key, value);
        }
    }

    // ---------------------------------------------------------------- selection

    public static void addPortfolioSelectionChangedListener(PortfolioSelectionListener listener) {
        // Null and already-registered listeners are ignored.
        if (listener != null && !SELECTION_LISTENERS.contains(listener)) {
            SELECTION_LISTENERS.add(listener);
        }
    }

    public static void removePortfolioSelectionChangedListener(PortfolioSelectionListener listener) {
        SELECTION_LISTENERS.remove(listener);
    }

    /** Tells the listeners that the selection changed in a portfolio table. */
    public static void firePortfolioSelectionChanged(PortfolioSelectionEvent event) {
        for (PortfolioSelectionListener listener : SELECTION_LISTENERS) {
            listener.portfolioSelectionChanged(event);
        }
    }

    /** @return whether the portfolio workspace is the one on screen */
    private boolean isPortfolioShown() {
        IPerspective perspective = mApp.getPerspective();
        // No perspective counts as not shown.
        return perspective != null
                && perspective.getKey().equals(mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
    }

    private void fireSelection(JTable table, int row, int column) {
        // The event is null when the assignment is not a queue history element.
        ClassQueueHistoryElement event = mCre instanceof ClassQueueHistoryElement ? (ClassQueueHistoryElement) mCre : null;
        // When no row is selected, the selection carries no rows.
        int[] rows = row < 0 ? new int[0] : new int[] {row};
        PortfolioTableCellSelection selection = new PortfolioTableCellSelection(event, Collections.emptyList(), rows, column);
        firePortfolioSelectionChanged(new PortfolioSingleAssignmentSelectionEvent(this, table, row, column, selection,
                isPortfolioShown()));
    }

    /** Tells the portfolio's selection listeners about a selection the program made. */
    public class ListenersHolder {

        public void fireProgrammaticSelectionChange(JTable table, int row, int column) {
            fireSelection(table, row, column);
        }
    }

    // ---------------------------------------------------------------- listeners

    @Override
    public void rosterNodesChanged(RosterModelEvent event) {
        // Changed nodes may change what the rows show, so the rows are repainted. Added or removed
        // students only set the flag, since the rows are set when the table is built.
        rosterModified = true;
        model.fireTableDataChanged();
    }

    @Override
    public void rosterNodesInserted(RosterModelEvent event) {
        rosterModified = true;
    }

    @Override
    public void rosterNodesRemoved(RosterModelEvent event) {
        rosterModified = true;
    }

    @Override
    public void elementAdded(ClassQueueHistoryElementEvent event) {
        // another event
    }

    @Override
    public void stateChanged(ClassQueueHistoryElementEvent event) {
        // the state doesn't show here
    }

    @Override
    public void pointsChanged(ClassQueueHistoryElementEvent event) {
        // the teacher's points show in the class summary
    }

    @Override
    public void portfolioNameChanged(ClassQueueHistoryElementEvent event) {
        // Only a rename of this assignment changes the label.
        if (event.getElement().getClassEventID() == mCre.getClassEventID()) {
            setLabelText(event.getElement().getPortfolioName());
        }
    }

    @Override
    public void participantFileAdded(ClassQueueHistoryElementEvent event) {
        // the table is built again for the new file
    }

    @Override
    public void participantFileRemoved(ClassQueueHistoryElementEvent event) {
        // the table is built again without the file
    }

    /** The names change, and with them maybe the order, unless a cell is being edited. */
    @Override
    public void nameFormatChanged() {
        // While an editor is open, sorting again could move the edited row away from it, so the
        // rows are only repainted.
        if (isEditorON) {
            model.fireTableRowsUpdated(0, model.getRowCount() - 1);
        } else {
            // Sorting again with the same column and direction, because names in the new format
            // may sort differently.
            model.sortBy(model.getSortColumn(), model.isSortAscending());
        }
    }

    // ---------------------------------------------------------------- the tables

    /**
     * One of the six tables: a region of the assignment's table, edited with the score editor
     * (a check box for the excluded row, a text for the correct answer).
     */
    private final class AreaTable extends SyncPortfolioTable {

        private static final long serialVersionUID = 1L;

        private final TableRegionModel region;
        private final int firstRow;
        private final TableCellEditor scoreEditor;
        private final TableCellEditor textEditor = new DefaultCellEditor(new JTextField());
        private final TableCellEditor checkEditor = new DefaultCellEditor(new JCheckBox());
        private final TableCellRenderer renderer = new ResultsRenderer();

        AreaTable(TableRegionModel region, int firstRow, int firstColumn) {
            super(region);
            this.region = region;
            this.firstRow = firstRow;
            scoreEditor = new PortfolioSingleAssignmentCellEditor(mApp, PortfolioSingleAssignmentTable.this, 0, region, region,
                    firstColumn, firstRow);
            // Single selection means exactly one cell is reported at a time.
            setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
            ListSelectionListener selectionListener = this::selectionChanged;
            getSelectionModel().addListSelectionListener(selectionListener);
            // Column selection is listened to as well, so moving to another cell in the same row
            // is also reported.
            getColumnModel().getSelectionModel().addListSelectionListener(selectionListener);
            getColumnModel().addColumnModelListener(new ColWidthColumnModelListener());
            getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int column = columnAtPoint(e.getPoint());
                    // a click on a column's edge starts a resize rather than a sort
                    if (column >= 0 && getTableHeader().getCursor().getType() != Cursor.E_RESIZE_CURSOR) {
                        sortBy(sourceColumn(column));
                    }
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    // Widths are saved on every release; the save itself skips unchanged values.
                    saveColumnWidths();
                }
            });
        }

        boolean isStudentRows() {
            return firstRow > 0;
        }

        int sourceRow(int row) {
            return firstRow + row;
        }

        int sourceColumn(int column) {
            // The view index is mapped to the model first, since columns may have been dragged,
            // and then the region offset is added.
            return region.toSourceColumn(convertColumnIndexToModel(column));
        }

        @Override
        public TableCellEditor getCellEditor(int row, int column) {
            TableCellEditor editor = scoreEditor;
            // Boolean cells, as in the excluded row, get a check box and responses get plain text;
            // everything else goes through the score editor.
            if (getValueAt(row, column) instanceof Boolean) {
                editor = checkEditor;
            } else if (model.getColumn(sourceColumn(column)) instanceof StudentResponseColumn) {
                editor = textEditor;
            }
            return editor;
        }

        @Override
        public TableCellRenderer getCellRenderer(int row, int column) {
            return getValueAt(row, column) instanceof Boolean ? getDefaultRenderer(Boolean.class) : renderer;
        }

        /** The score editor has written its value through setScore already. */
        @Override
        public void editingStopped(ChangeEvent e) {
            setIsEditorON(false);
            if (getCellEditor() instanceof PortfolioSingleAssignmentCellEditor) {
                // Calling the superclass would write the editor's value into the model a second
                // time, so the editor is only removed.
                removeEditor();
            } else {
                super.editingStopped(e);
            }
        }

        @Override
        public void editingCanceled(ChangeEvent e) {
            setIsEditorON(false);
            super.editingCanceled(e);
        }

        /** Reports the selected cell, the other tables losing theirs. */
        private void selectionChanged(ListSelectionEvent e) {
            int row = getSelectedRow();
            int column = getSelectedColumn();
            // while a score is written the tables lose their selection for a moment; that isn't told
            if (!e.getValueIsAdjusting() && !clearingSelection && !(isEditing && row < 0)) {
                if (row >= 0 && column >= 0) {
                    clearingSelection = true;
                    for (AreaTable[] tables : tableArray) {
                        for (AreaTable other : tables) {
                            if (other != this && other != null) {
                                other.clearSelection();
                            }
                        }
                    }
                    clearingSelection = false;
                }
                // A selection emptied outside editing is reported too, with row -1.
                fireSelection(this, row, column);
            }
        }
    }

    /** Shows numbers with up to three decimals, overridden scores in bold and disabled cells greyed. */
    private final class ResultsRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = 1L;

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            AreaTable area = (AreaTable) table;
            // Numbers are centred and all other values are left at the leading edge.
            setHorizontalAlignment(value instanceof Number ? SwingConstants.CENTER : SwingConstants.LEADING);
            // The renderer is reused for every cell, so the font and tooltip are reset before each
            // cell sets its own.
            setFont(table.getFont());
            setToolTipText(null);
            // Percentages keep the superclass's text. Other numbers show 1 to 3 decimals in the
            // default locale: 2 shows as 2.0 and 1.23456 as 1.235.
            if (value instanceof Number && !(value instanceof Percentage)) {
                DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
                format.setMinimumFractionDigits(1);
                format.setMaximumFractionDigits(MAX_FRACTION_DIGITS);
                setText(format.format(((Number) value).doubleValue()));
            }
            if (value instanceof EnhancedValue) {
                EnhancedValue enhanced = (EnhancedValue) value;
                if (enhanced.hasOverrideScore()) {
                    setFont(table.getFont().deriveFont(Font.BOLD));
                }
                // With neither a response nor an override, the cell shows "-" rather than a score.
                if (!enhanced.hasResponse() && !enhanced.hasOverrideScore()) {
                    setText("-");
                }
                setToolTipText(enhanced.getItemType() == null ? null : enhanced.getItemType().toString());
            }
            if (!area.isStudentRows()) {
                setFont(getFont().deriveFont(Font.BOLD));
            }
            boolean disabled = model.isCellDisabled(area.sourceRow(row), area.sourceColumn(column))
                    || value instanceof EnhancedValue && ((EnhancedValue) value).isExcluded();
            // Selected cells keep the selection colours set by the superclass.
            if (!isSelected) {
                setForeground(disabled ? UIManager.getColor("Label.disabledForeground") : table.getForeground());
                // Summary rows get a light grey background.
                setBackground(area.isStudentRows() ? table.getBackground() : new Color(235, 235, 235));
            }
            return this;
        }
    }
}
