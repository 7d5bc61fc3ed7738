package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.gui.selection.SelectionEvent;
import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.host.model.HostModelManager;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.framework.IPerspective;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.AssignmentSelectable;
import com.ti.et.portfoliows.controller.AssignmentSelectionEvent;
import com.ti.et.portfoliows.controller.AssignmentSelectionListener;
import com.ti.et.portfoliows.model.PortfolioItem;
import com.ti.et.portfoliows.model.PortfolioItemGroup;
import com.ti.et.portfoliows.model.PortfolioTableModel;
import com.ti.et.portfoliows.model.PortfolioUndoableModel;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The class summary (gradebook) of the selected class: the students' names on the left and, on
 * the right, their scores on each assignment of the class's portfolio with each student's
 * average, under header rows with each assignment's type, class average and date. A score is
 * edited in place, and the edits can be undone. Clicking a column header sorts the students by
 * it; the order and the assignment columns' widths are kept with the class's settings.
 */
public class StudentPortfolioTable extends LabeledPanel
        implements SelectionListener, AssignmentSelectionListener, ListSelectionListener {

    private static final long serialVersionUID = 1L;

    /** Class property prefix of the width of an assignment column, followed by its event id. */
    private static final String COLUMN_WIDTH_KEY = "PortfolioTableSettings.SummaryColumnWidth.";
    private static final String AVERAGE_COLUMN = "average";
    /**
     * The width, in pixels, of an assignment column that has no kept width.
     */
    private static final int DEFAULT_COLUMN_WIDTH = 100;
    /**
     * Extra pixels added beyond the widest name when placing the divider.
     */
    private static final int NAME_MARGIN = 24;

    /** The class summary's data; the exports read it. */
    public final PortfolioTableModel mainPortfolioModel;

    private final PortfolioApplication mApp;
    private final PropertyManager propertyManager;
    private final StudentsGradesTable studentsGradesTable;
    private final PortfolioTable gradesHeaderTable;
    private final SyncPortfolioTable namesTable;
    private final JScrollPane namesScrollPane;
    private final JSplitPane splitPane;

    public StudentPortfolioTable(HostModelManager hostModelManager, PropertyManager propertyManager, PortfolioApplication app) {
        this.mApp = app;
        this.propertyManager = propertyManager;
        mainPortfolioModel = new PortfolioTableModel(app, hostModelManager.getRoster(), propertyManager);
        StudentPortfolioTableTextRenderer renderer = new StudentPortfolioTableTextRenderer(app.getResourceManager());

        // Four views share the one model. The rows before FIRST_STUDENT_ROW are the header rows,
        // model column 0 holds the names, and the columns from 1 hold the scores.
        int students = PortfolioTableModel.FIRST_STUDENT_ROW;
        gradesHeaderTable = new PortfolioTable(new TableRegionModel(mainPortfolioModel, 0, students, 1, -1)) {
            private static final long serialVersionUID = 1L;

            /** The scores table tells its selection here: the header rows show its column, in all rows. */
            @Override
            public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend) {
                // The row index is ignored, so the header rows always show the whole column as
                // selected.
                selectColumn(columnIndex);
            }
        };
        studentsGradesTable = new StudentsGradesTable(app, new TableRegionModel(mainPortfolioModel, students, -1, 1, -1));
        studentsGradesTable.setCustomHeaderViewPort(gradesHeaderTable);
        PortfolioTable namesHeaderTable = new PortfolioTable(new TableRegionModel(mainPortfolioModel, 0, students, 0, 1));
        namesTable = new SyncPortfolioTable(new TableRegionModel(mainPortfolioModel, students, -1, 0, 1));
        namesTable.setCustomHeaderViewPort(namesHeaderTable);
        // a click on a name selects the student's row of scores
        namesTable.setSelectionModel(studentsGradesTable.getSelectionModel());
        for (JTable table : new JTable[] {gradesHeaderTable, studentsGradesTable, namesHeaderTable, namesTable}) {
            // All four views use one renderer, so the header rows, names and scores look alike.
            table.setDefaultRenderer(Object.class, renderer);
        }
        namesHeaderTable.setFocusable(false);
        // The name tables fill their viewport's width, following the divider.
        namesTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        namesHeaderTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        ColumnWidths widths = new ColumnWidths();
        // Both column models get the kept widths as their columns are added.
        studentsGradesTable.getColumnModel().addColumnModelListener(widths);
        gradesHeaderTable.getColumnModel().addColumnModelListener(widths);
        studentsGradesTable.getTableHeader().addMouseListener(widths);
        // Column 0 of the scores table is model column 1, so the offset 1 turns its index into a
        // model column. The names table starts at model column 0.
        studentsGradesTable.getTableHeader().addMouseListener(new SortOnClick(1));
        namesTable.getTableHeader().addMouseListener(new SortOnClick(0));
        // Clicks in the header rows go to the class's selectColumn, which also reports the new
        // selection.
        gradesHeaderTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // a click in the header rows selects the whole assignment column
                selectColumn(gradesHeaderTable.columnAtPoint(e.getPoint()));
            }
        });
        studentsGradesTable.getSelectionModel().addListSelectionListener(this);
        studentsGradesTable.getColumnModel().getSelectionModel().addListSelectionListener(this);
        mainPortfolioModel.addTableModelListener(e -> {
            // Events for the header row are skipped; only changed rows are answered.
            if (e.getType() == TableModelEvent.UPDATE && e.getFirstRow() != TableModelEvent.HEADER_ROW) {
                // a score changed: the actions look at the selection again
                fireSelectionChanged();
            }
        });

        // The names pane has no vertical bar of its own. It shares the scores pane's bar model, so
        // both scroll together.
        namesScrollPane = new JScrollPane(namesTable, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        JScrollPane gradesScrollPane = new JScrollPane(studentsGradesTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        namesScrollPane.getVerticalScrollBar().setModel(gradesScrollPane.getVerticalScrollBar().getModel());
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, namesScrollPane, gradesScrollPane);
        splitPane.setBorder(null);
        add(splitPane);

        NavCompLocator.getInstance().getAppSelectionManager().addSelectionListener(this);
        app.getPortfolioListenersController().getAssignmentSelectionIterator().addAssigmentsSelectionListeners(this);
        // Shows the class that is already selected when the view is built.
        showClass(NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod());
    }

    public PortfolioTableModel getMainPortfolioModel() {
        return mainPortfolioModel;
    }

    /** @return the score edits made in the class summary */
    public PortfolioUndoableModel getUndoableModel() {
        return mainPortfolioModel.getUndoableModel();
    }

    /** @return the class shown, or null */
    public ClassPeriod getClassPeriod() {
        return mainPortfolioModel.getClassPeriod();
    }

    /** @return the table of the students' scores */
    public SyncPortfolioTable getStudentsGradesTable() {
        return studentsGradesTable;
    }

    @Override
    public void requestFocus() {
        // Focus goes to the scores table, where the keyboard moves between scores.
        studentsGradesTable.requestFocusInWindow();
    }

    /** Selects the assignment column, a column of the scores table, for all students. */
    public void selectColumn(int column) {
        studentsGradesTable.selectColumn(column);
        // A selection made in code is reported here too.
        fireSelectionChanged();
    }

    /** Makes the names panel as wide as the longest name. */
    public void adjustRightPortfolioPanelDividerLocation() {
        // The header's width is the minimum, so the header text is never cut.
        int width = namesTable.getTableHeader().getPreferredSize().width;
        for (int row = 0; row < namesTable.getRowCount(); row++) {
            // prepareRenderer fills in each name, so its preferred width is that of the real text.
            Component c = namesTable.prepareRenderer(namesTable.getCellRenderer(row, 0), row, 0);
            width = Math.max(width, c.getPreferredSize().width);
        }
        // Example: a widest name of 150 with insets of 1 and 1 puts the divider at 150 + 24 + 2 =
        // 176.
        splitPane.setDividerLocation(width + NAME_MARGIN + namesScrollPane.getInsets().left + namesScrollPane.getInsets().right);
    }

    private void showClass(ClassPeriod classPeriod) {
        mainPortfolioModel.setClassPeriod(classPeriod);
        // A null class hides the title line.
        setLabelText(classPeriod == null ? null : mApp.getResourceManager().getFormattedString(
                "studentPortfolioView.label", new Object[] {classPeriod.getNameString()}));
    }

    @Override
    public void selectionChanged(SelectionEvent event) {
        ClassPeriod classPeriod = event.getSelectionManager().getSelectedClassPeriod();
        // This is a null-safe inequality, so re-selecting the same class leaves the model
        // untouched.
        if (classPeriod == null ? getClassPeriod() != null : !classPeriod.equals(getClassPeriod())) {
            showClass(classPeriod);
        }
    }

    /** Back on the class summary, the scores are read again, as they may have changed meanwhile. */
    @Override
    public void assignmentsSelectionChanged(AssignmentSelectionEvent event) {
        AssignmentSelectable selectable = event.getSelectable();
        // Only a switch to the summary is handled here. Other selectables are ignored.
        if (selectable != null && selectable.getType() == AssignmentSelectable.SUMMARY) {
            if (selectable.isSelectionChanged()) {
                mainPortfolioModel.reload();
            }
            fireSelectionChanged();
        }
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Intermediate events of a drag are skipped; only the final selection is reported.
        if (!e.getValueIsAdjusting()) {
            fireSelectionChanged();
        }
    }

    /** Tells the portfolio's selection listeners what is selected in the scores table. */
    private void fireSelectionChanged() {
        int column = studentsGradesTable.getSelectedColumn();
        // Scores column c is model column c + 1. The average column has no group, so it reports no
        // event, no items and column -1.
        PortfolioItemGroup group = column < 0 ? null : mainPortfolioModel.getGroup(column + 1);
        int[] rows = studentsGradesTable.getSelectedRows();
        List<PortfolioItem> items = new ArrayList<>();
        if (group != null) {
            for (int row : rows) {
                // Empty cells and other values that are not portfolio items are left out.
                Object value = studentsGradesTable.getValueAt(row, column);
                if (value instanceof PortfolioItem) {
                    items.add((PortfolioItem) value);
                }
            }
        }
        PortfolioTableCellSelection selection = new PortfolioTableCellSelection(group == null ? null : group.getEvent(), items,
                rows, group == null ? -1 : column);
        PortfolioSingleAssignmentTable.firePortfolioSelectionChanged(new PortfolioSummarySelectionEvent(this, selection,
                isPortfolioShown()));
    }

    /** @return whether the portfolio workspace is the one on screen */
    private boolean isPortfolioShown() {
        IPerspective perspective = mApp.getPerspective();
        // No perspective means the workspace is treated as not on screen.
        return perspective != null
                && perspective.getKey().equals(mApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
    }

    /** @return the class property keeping the width of the column of the scores table */
    private String widthKey(int modelColumn) {
        PortfolioItemGroup group = mainPortfolioModel.getGroup(modelColumn + 1);
        // Example: event id 42 gives "PortfolioTableSettings.SummaryColumnWidth.42". The average
        // column gives "PortfolioTableSettings.SummaryColumnWidth.average".
        return COLUMN_WIDTH_KEY + (group == null ? AVERAGE_COLUMN : Integer.toString(group.getEvent().getClassEventID()));
    }

    /** Sorts the students by the clicked column. */
    private final class SortOnClick extends MouseAdapter {

        private final int firstColumn;

        SortOnClick(int firstColumn) {
            this.firstColumn = firstColumn;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            JTable table = ((JTableHeader) e.getSource()).getTable();
            int column = table.columnAtPoint(e.getPoint());
            // a click on a column's edge starts a resize rather than a sort
            if (column >= 0 && table.getTableHeader().getCursor().getType() != Cursor.E_RESIZE_CURSOR) {
                // Converting the view column to the model and adding the offset gives the main
                // model's column.
                mainPortfolioModel.sortBy(table.convertColumnIndexToModel(column) + firstColumn);
            }
        }
    }

    /**
     * Gives each new assignment column its kept width, and keeps the widths once the user has
     * resized a column.
     */
    private final class ColumnWidths extends MouseAdapter implements TableColumnModelListener {

        @Override
        public void columnAdded(TableColumnModelEvent e) {
            // The source is whichever column model got the column, the scores table's or the
            // header rows'. Both look up the same key by model index.
            TableColumnModel model = (TableColumnModel) e.getSource();
            TableColumn column = model.getColumn(e.getToIndex());
            ClassPeriod classPeriod = getClassPeriod();
            String width = classPeriod == null ? null : propertyManager.getClassProperty(classPeriod, widthKey(column.getModelIndex()));
            // A kept width is read as a whole number of pixels.
            column.setPreferredWidth(width == null ? DEFAULT_COLUMN_WIDTH : Integer.parseInt(width));
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            ClassPeriod classPeriod = getClassPeriod();
            TableColumnModel columns = studentsGradesTable.getColumnModel();
            // With no class shown, nothing is kept.
            for (int i = 0; classPeriod != null && i < columns.getColumnCount(); i++) {
                TableColumn column = columns.getColumn(i);
                String key = widthKey(column.getModelIndex());
                String width = Integer.toString(column.getWidth());
                if (!width.equals(propertyManager.getClassProperty(classPeriod, key))) {
                    propertyManager.setClassProperty(classPeriod, key, width);
                }
            }
        }

        @Override
        public void columnRemoved(TableColumnModelEvent e) {
            // nothing kept for a removed column
        }

        @Override
        public void columnMoved(TableColumnModelEvent e) {
            // columns keep their place
        }

        @Override
        public void columnMarginChanged(ChangeEvent e) {
            // kept once the mouse is released
        }

        @Override
        public void columnSelectionChanged(ListSelectionEvent e) {
            // the selection is reported by valueChanged
        }
    }
}
