package com.ti.et.portfoliows.model;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.actionSupport.NameFormatListener;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.RosterListener;
import com.ti.eps.nav.host.model.roster.RosterModelEvent;
import com.ti.eps.nav.host.propertyManager.PropertyManager;
import com.ti.et.assessment.AssessmentAnalysisModel;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.assessment.PersonParticipant;
import com.ti.et.assessment.StudentResultsModel;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * The class summary (gradebook): the students of a class by the assignments saved to its
 * portfolio. Column 0 names the rows, columns 1 to n are the assignments and the last column is
 * each student's average. Row 0 holds each assignment's group (its type), row 1 the class average,
 * row 2 the date, and rows from 3 on the students, each cell the student's score in percent.
 */
public class PortfolioTableModel extends AbstractTableModel
        implements ClassQueueHistoryElementListener, RosterListener, NameFormatListener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(PortfolioTableModel.class.getName());

    /** Row of the assignments' types. */
    public static final int TYPE_ROW = 0;
    /** Row of the class averages. */
    public static final int AVERAGE_ROW = 1;
    /** Row of the assignments' dates. */
    public static final int DATE_ROW = 2;
    /** Row of the first student. */
    public static final int FIRST_STUDENT_ROW = 3;

    /** Class property that keeps the sort order: the sorted column's key, a colon, and "true" when ascending. */
    private static final String SORT_ORDER_KEY = "PortfolioTableSettings.SortOrder.summary";
    private static final String SORT_NAME = "name";
    private static final String SORT_AVERAGE = "average";
    private static final int PERCENT = 100;
    private static final int AVERAGE_SCALE = 2;

    private final PortfolioApplication mApp;
    private final IResourceManagement resourceManagement;
    private final PropertyManager propertyManager;
    private final PortfolioUndoableModel undoableModel = new PortfolioUndoableModel();

    private ClassPeriod classPeriod;
    private final List<PortfolioItemGroup> groups = new ArrayList<>();
    private final List<Person> students = new ArrayList<>();
    /** The scores read so far, per class event id. */
    private final Map<Integer, GroupScores> scoresByEvent = new HashMap<>();
    private String sortKey = SORT_NAME;
    private boolean sortAscending = true;
    private boolean rosterModified;

    public PortfolioTableModel(PortfolioApplication app, Roster roster, PropertyManager propertyManager) {
        this.mApp = app;
        this.resourceManagement = app.getResourceManager();
        this.propertyManager = propertyManager;
        // These static registries keep a reference to the model from here on.
        ClassQueueHistoryElement.addClassQueueHistoryElementListener(this);
        if (roster != null) {
            roster.addRosterListener(this);
        }
        NameFormatManager.addNameFormatListener(this);
    }

    /** Shows the class, or nothing for null. */
    public void setClassPeriod(ClassPeriod classPeriod) {
        // Every change of class reads assignments, students and sort order again.
        this.classPeriod = classPeriod;
        reload();
    }

    public ClassPeriod getClassPeriod() {
        return classPeriod;
    }

    /** Reads the class's assignments and students again and drops every score read so far. */
    public void reload() {
        // The cached scores are dropped with the lists, so no scores from an old list of students
        // or events stay.
        groups.clear();
        students.clear();
        scoresByEvent.clear();
        if (classPeriod != null) {
            // Without a roster or data store no assignment columns are made, but the students are
            // still listed.
            INavDataStoreService store = classPeriod.getRoster() == null ? null : classPeriod.getRoster().getDataStore();
            List<ClassEvent> events = mApp.getClassEventHolder().getClassEvents(classPeriod);
            if (events != null && store != null) {
                for (ClassEvent ce : events) {
                    groups.add(new PortfolioItemGroup(new ClassQueueHistoryElement(ce, store)));
                }
            }
            students.addAll(classPeriod.getStudents());
            // Each class keeps its own sort order, so it is read before sorting.
            readSortOrder();
            sortStudents();
        }
        // Also fired for a null class, leaving the three fixed rows and the name and average
        // columns.
        fireTableStructureChanged();
    }

    public List<PortfolioItemGroup> getPortfolioItemGroups() {
        return groups;
    }

    /** @return the group of the model column, or null for the name and average columns */
    public PortfolioItemGroup getGroup(int column) {
        // With 3 assignments, columns 1 to 3 map to groups 0 to 2, and columns 0 and 4 give null.
        return column >= 1 && column <= groups.size() ? groups.get(column - 1) : null;
    }

    /**
     * @param studentIndex the index of the student, counted from the first student row
     * @return the student's user id, or -1 when there is no such student
     */
    public int getStudentId(int studentIndex) {
        // Table row 5 is student index 2.
        return studentIndex >= 0 && studentIndex < students.size() ? students.get(studentIndex).getUserID() : -1;
    }

    public PortfolioUndoableModel getUndoableModel() {
        return undoableModel;
    }

    public boolean isRosterModified() {
        return rosterModified;
    }

    public void setRosterModified(boolean rosterModified) {
        this.rosterModified = rosterModified;
    }

    /** Drops the scores read from the event's analysis, so that they are read again. */
    public void clearStudentResultsModels(ClassRecordEvent event) {
        if (event != null) {
            // The whole entry goes, points as well as analysis, so both are read again on the next
            // access.
            scoresByEvent.remove(event.getClassEventID());
            fireAllRowsUpdated();
        }
    }

    /** Tells the tables every cell may have changed, keeping their selection. */
    private void fireAllRowsUpdated() {
        // Never an empty range, since there are always at least three rows. A finite last row lets
        // TableRegionModel pass on a row update instead of a full data change.
        fireTableRowsUpdated(0, getRowCount() - 1);
    }

    // ---------------------------------------------------------------- scores

    /**
     * What the class summary knows of one assignment: the participants' points and, for an
     * assignment scored by its analysis, the most points there are and the analysis's scores.
     */
    private static final class GroupScores {
        /** The points of each participant who has some, per user id. */
        private final Map<Integer, BigDecimal> points = new HashMap<>();
        /** The analysis's scores in percent, per user id. */
        private final Map<Integer, BigDecimal> computed = new HashMap<>();
        /** The most points there are, with the extra points; null when the points are percentages. */
        private BigDecimal maximum;
    }

    private GroupScores getGroupScores(PortfolioItemGroup group) {
        int eventID = group.getEvent().getClassEventID();
        // Scores are read the first time a group is needed and kept until reload or until cleared.
        GroupScores scores = scoresByEvent.get(eventID);
        if (scores == null) {
            scores = readScores(group);
            scoresByEvent.put(eventID, scores);
        }
        return scores;
    }

    /**
     * Reads the participants' points and the assignment's analysis. An assignment whose master
     * has questions is scored in points out of its maximum (the analysis stores each
     * participant's final points); any other assignment's points are percentages the teacher gave.
     */
    private GroupScores readScores(PortfolioItemGroup group) {
        GroupScores scores = new GroupScores();
        readPoints(group.getEvent(), scores.points);
        try {
            AssessmentAnalysisModel aam = AssessmentAnalysisTool.loadAAMForPortfolioWS(group.getEvent());
            // Missing extra points count as zero; for example a maximum of 20 plus 5 extra gives
            // 25.
            double extra = aam.getAssessmentExtraPoints() == null ? 0 : aam.getAssessmentExtraPoints();
            double maximum = aam.getMaximumAssessmentScore() + extra;
            // Without items, or with no positive maximum, the maximum stays null, so points count
            // as percentages and toPercent never divides by zero.
            if (aam.getItemIds().length > 0 && maximum > 0) {
                scores.maximum = BigDecimal.valueOf(maximum);
                for (Person student : students) {
                    // Computed only for the students listed now; a roster change reloads and so
                    // drops these.
                    StudentResultsModel srm = aam.getStudentResultsModel(new PersonParticipant(student));
                    // Excluded students get no computed score, so their cell stays empty unless
                    // they have points.
                    if (srm != null && !srm.isExcluded()) {
                        double finalPoints = srm.getStudentAssessmentScore(aam) + srm.getStudentExtraPoints();
                        // For example 18 final points of 25 give 72.00.
                        scores.computed.put(student.getUserID(), toPercent(BigDecimal.valueOf(finalPoints), scores.maximum));
                    }
                }
            }
        } catch (RuntimeException e) {
            // A failed analysis is logged and the points read above are kept.
            LOG.log(Level.WARNING, "can't read the analysis of " + group.getName(), e);
        }
        return scores;
    }

    /** Reads the points of the event's participants who have some, per user id. */
    private static void readPoints(ClassQueueHistoryElement event, Map<Integer, BigDecimal> points) {
        points.clear();
        for (EventUser eu : event.getEventUsers()) {
            // Deleted users and users without points are left out, so they fall back to the
            // analysis.
            if (eu.getDeleted() == null && eu.getPoints() != null) {
                points.put(eu.getUserID(), BigDecimal.valueOf(eu.getPoints()));
            }
        }
    }

    private static BigDecimal toPercent(BigDecimal points, BigDecimal maximum) {
        // Two decimals rounded half up: 10 points of 30 give 33.33. With no maximum the points
        // already are the percent.
        return maximum == null ? points
                : points.multiply(BigDecimal.valueOf(PERCENT)).divide(maximum, AVERAGE_SCALE, RoundingMode.HALF_UP);
    }

    /** @return the student's points on the assignment, as stored, or null */
    BigDecimal getPoints(PortfolioItemGroup group, Person student) {
        return getGroupScores(group).points.get(student.getUserID());
    }

    /** @return the points that make the score, in percent, on the assignment */
    BigDecimal toPoints(PortfolioItemGroup group, BigDecimal percent) {
        BigDecimal maximum = getGroupScores(group).maximum;
        // For example 72% of 25 gives 18. Dividing by 100 always ends, so the unscaled divide
        // cannot throw; still, 33.33% of 30 gives 9.999, not 10.
        return percent == null || maximum == null ? percent
                : percent.multiply(maximum).divide(BigDecimal.valueOf(PERCENT));
    }

    /**
     * @return the student's score on the assignment in percent: from the student's points, or
     *         else from the assignment's analysis; null when there is none
     */
    BigDecimal getScore(PortfolioItemGroup group, Person student) {
        GroupScores scores = getGroupScores(group);
        BigDecimal points = scores.points.get(student.getUserID());
        // Stored points come before the analysis, so a score given by the teacher hides the
        // computed one.
        return points != null ? toPercent(points, scores.maximum) : scores.computed.get(student.getUserID());
    }

    private BigDecimal getStudentAverage(Person student) {
        List<BigDecimal> scores = new ArrayList<>();
        for (PortfolioItemGroup group : groups) {
            scores.add(getScore(group, student));
        }
        // Only the assignments the student has a score on count: 80, none and 90 give 85.00.
        return average(scores);
    }

    private BigDecimal getClassAverage(PortfolioItemGroup group) {
        List<BigDecimal> scores = new ArrayList<>();
        for (Person student : students) {
            // A null group means the average column, whose class average is the average of the
            // student averages, not of all scores.
            scores.add(group == null ? getStudentAverage(student) : getScore(group, student));
        }
        return average(scores);
    }

    /** @return the average of the scores that are not null, or null when all are */
    private static BigDecimal average(List<BigDecimal> scores) {
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (BigDecimal score : scores) {
            if (score != null) {
                sum = sum.add(score);
                count++;
            }
        }
        // For example 80, 85 and 86 give 251 / 3 = 83.67.
        return count == 0 ? null : sum.divide(BigDecimal.valueOf(count), AVERAGE_SCALE, RoundingMode.HALF_UP);
    }

    // ---------------------------------------------------------------- sorting

    /**
     * Sorts the students by the model column, the other way round when they already are, and
     * keeps the order with the class's settings.
     */
    public void sortBy(int column) {
        String key = sortKeyOf(column);
        // A new column sorts ascending; the same column again flips the direction.
        sortAscending = !key.equals(sortKey) || !sortAscending;
        sortKey = key;
        if (classPeriod != null) {
            // Stored as key, colon and direction, such as "name:true" or "average:false".
            propertyManager.setClassProperty(classPeriod, SORT_ORDER_KEY, sortKey + ":" + sortAscending);
        }
        sortStudents();
        // A full data change, since every student row may have moved.
        fireTableDataChanged();
    }

    /** @return the model column the students are sorted by */
    private int getSortColumn() {
        int column = 0;
        if (SORT_AVERAGE.equals(sortKey)) {
            // The average column comes right after the assignments.
            column = groups.size() + 1;
        } else {
            // The key is the class event id, so the order follows its assignment when columns are
            // added or removed. A key no longer shown falls back to the names.
            for (int i = 0; i < groups.size(); i++) {
                if (sortKeyOf(i + 1).equals(sortKey)) {
                    column = i + 1;
                }
            }
        }
        return column;
    }

    private String sortKeyOf(int column) {
        PortfolioItemGroup group = getGroup(column);
        String key = SORT_NAME;
        if (group != null) {
            key = Integer.toString(group.getEvent().getClassEventID());
        } else if (column == groups.size() + 1) {
            key = SORT_AVERAGE;
        }
        return key;
    }

    private void readSortOrder() {
        String value = propertyManager.getClassProperty(classPeriod, SORT_ORDER_KEY);
        sortKey = SORT_NAME;
        sortAscending = true;
        // A colon at index 0 means an empty key, so the default is kept. Any direction text other
        // than "true" in any case sorts descending.
        if (value != null && value.indexOf(':') > 0) {
            sortKey = value.substring(0, value.indexOf(':'));
            sortAscending = Boolean.parseBoolean(value.substring(value.indexOf(':') + 1));
        }
    }

    private void sortStudents() {
        final int column = getSortColumn();
        Comparator<Person> order;
        if (column == 0) {
            // Names are compared as the current name format writes them, ignoring case.
            order = Comparator.comparing(NameFormatManager::format, String.CASE_INSENSITIVE_ORDER);
        } else {
            // Students without a score come first when ascending; reversing the order puts them
            // last. Scores are looked up on each comparison, from the cached points and analysis.
            order = Comparator.comparing(p -> scoreForSort(column, p), Comparator.nullsFirst(Comparator.naturalOrder()));
        }
        students.sort(sortAscending ? order : order.reversed());
    }

    private BigDecimal scoreForSort(int column, Person student) {
        PortfolioItemGroup group = getGroup(column);
        return group == null ? getStudentAverage(student) : getScore(group, student);
    }

    // ---------------------------------------------------------------- table model

    @Override
    public int getRowCount() {
        // The three fixed rows are there even with no students.
        return FIRST_STUDENT_ROW + students.size();
    }

    @Override
    public int getColumnCount() {
        // The name column, one per assignment, and the average column.
        return groups.size() + 2;
    }

    @Override
    public String getColumnName(int column) {
        String name;
        if (column == 0) {
            name = resourceManagement.lookupMessage("studentPortfolioView.column.student");
        } else if (column <= groups.size()) {
            name = groups.get(column - 1).getName();
        } else {
            name = resourceManagement.lookupMessage("studentPortfolioView.column.average");
        }
        return name;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Object value;
        if (column == 0) {
            value = getRowName(row);
        } else if (column <= groups.size()) {
            value = getAssignmentValue(row, groups.get(column - 1));
        } else if (row == AVERAGE_ROW) {
            value = orNoScore(getClassAverage(null));
        } else if (row >= FIRST_STUDENT_ROW) {
            value = orNoScore(getStudentAverage(students.get(row - FIRST_STUDENT_ROW)));
        } else {
            // The type and date rows of the average column stay empty.
            value = "";
        }
        return value;
    }

    private Object getRowName(int row) {
        Object name;
        switch (row) {
            case TYPE_ROW:
                name = resourceManagement.lookupMessage("studentPortfolioView.row.type");
                break;
            case AVERAGE_ROW:
                name = resourceManagement.lookupMessage("studentPortfolioView.row.classAverage");
                break;
            case DATE_ROW:
                name = resourceManagement.lookupMessage("studentPortfolioView.row.date");
                break;
            default:
                // Every row from FIRST_STUDENT_ROW on is a student.
                name = NameFormatManager.format(students.get(row - FIRST_STUDENT_ROW));
                break;
        }
        return name;
    }

    private Object getAssignmentValue(int row, PortfolioItemGroup group) {
        Object value;
        switch (row) {
            case TYPE_ROW:
                value = group;
                break;
            case AVERAGE_ROW:
                value = orNoScore(getClassAverage(group));
                break;
            case DATE_ROW:
                // A missing date shows the same "---" as a missing score.
                value = group.getDate() == null ? AssignmentStudentPortfolioItem.NO_SCORE : group.getDate();
                break;
            default:
                Person student = students.get(row - FIRST_STUDENT_ROW);
                // A new item on every call; the items read the model each time, so nothing here
                // goes stale.
                value = group.isQuickPoll() ? new QuickPollStudentPortfolioItem(this, group, student, resourceManagement)
                        : new AssignmentStudentPortfolioItem(this, group, student, resourceManagement);
                break;
        }
        return value;
    }

    private static Object orNoScore(BigDecimal score) {
        return score == null ? AssignmentStudentPortfolioItem.NO_SCORE : score;
    }

    /** A student's score on an assignment can be edited. */
    @Override
    public boolean isCellEditable(int row, int column) {
        // The fixed rows, the names and the averages can't be edited.
        return row >= FIRST_STUDENT_ROW && getGroup(column) != null;
    }

    /** The cell editor gives the score to the cell's item itself; nothing is left to do here. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        // see StudentPortfolioTableCellEditor.editingStopped
    }

    // ---------------------------------------------------------------- listeners

    private boolean isShown(ClassQueueHistoryElementEvent event) {
        return groups.contains(new PortfolioItemGroup(event.getElement()));
    }

    @Override
    public void elementAdded(ClassQueueHistoryElementEvent event) {
        // a new event joins the portfolio only when it is given a portfolio name
    }

    @Override
    public void stateChanged(ClassQueueHistoryElementEvent event) {
        // the state of an event does not change its scores
    }

    @Override
    public void pointsChanged(ClassQueueHistoryElementEvent event) {
        if (isShown(event)) {
            // Only a group already read gets its points again; one not yet read reads them when
            // first needed. The analysis's scores are kept.
            GroupScores scores = scoresByEvent.get(event.getElement().getClassEventID());
            if (scores != null) {
                readPoints(event.getElement(), scores.points);
            }
            fireAllRowsUpdated();
        }
    }

    @Override
    public void portfolioNameChanged(ClassQueueHistoryElementEvent event) {
        // Any portfolio name change in this class reloads everything, since naming or unnaming an
        // event adds or removes a column.
        if (classPeriod != null && event.getElement().getClassEvent().getClassPeriodID() == classPeriod.getClassPeriodID()) {
            reload();
        }
    }

    @Override
    public void participantFileAdded(ClassQueueHistoryElementEvent event) {
        // Null for an event not shown, which makes the call do nothing.
        clearStudentResultsModels(isShown(event) ? event.getElement() : null);
    }

    @Override
    public void participantFileRemoved(ClassQueueHistoryElementEvent event) {
        clearStudentResultsModels(isShown(event) ? event.getElement() : null);
    }

    @Override
    public void rosterNodesChanged(RosterModelEvent event) {
        rosterChanged(event);
    }

    @Override
    public void rosterNodesInserted(RosterModelEvent event) {
        rosterChanged(event);
    }

    @Override
    public void rosterNodesRemoved(RosterModelEvent event) {
        rosterChanged(event);
    }

    private void rosterChanged(RosterModelEvent event) {
        // An event with no parent may concern this class, so it reloads as well.
        if (classPeriod != null && (classPeriod.equals(event.getParent()) || event.getParent() == null)) {
            // Only setRosterModified clears the flag again.
            rosterModified = true;
            reload();
        }
    }

    @Override
    public void nameFormatChanged() {
        // The name sort depends on the name format, so the students are sorted again before the
        // rows are redrawn.
        sortStudents();
        fireAllRowsUpdated();
    }
}
