package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * The class record of the selected class: its events, newest first, read from the data store a
 * segment at a time. The columns are the event's type, its name, its status, and the options
 * column.
 */
public class ClassQueueHistoryModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(ClassQueueHistoryModel.class.getName());

    /** How many events a segment holds. */
    public static final int SEGMENT_SIZE = 25;

    private final transient ListSelectionModel selectionModel;
    private final transient INavDataStoreService store;
    private final List<ClassQueueHistoryElement> history = new ArrayList<ClassQueueHistoryElement>();
    private transient ClassPeriod classPeriod;
    private int segmentsLoaded;
    /**
     * -1 means no older segment is left; every read resets it.
     */
    private float numberMissingSegments = -1;

    public ClassQueueHistoryModel(ListSelectionModel selectionModel, INavDataStoreService store) {
        this.selectionModel = selectionModel;
        this.store = store;
    }

    /**
     * Reads the class's events from the data store.
     *
     * @param period     the class
     * @param clearTable true to start again from the newest segment, false to add one more segment
     * @param forceLoad  true to read only when the class differs from the one shown
     */
    public void loadClassHistoryFromDB(ClassPeriod period, boolean clearTable, boolean forceLoad) {
        // A null period counts as changed only while a class is shown.
        boolean changed = period == null ? classPeriod != null : !period.equals(classPeriod);
        // With forceLoad the same class is not read again while it shows rows; an empty record is
        // always read again.
        if (forceLoad && !changed && !history.isEmpty()) {
            return;
        }
        // A new class, clearTable or forceLoad starts over at one segment; otherwise one more
        // segment is shown, so going to 2 shows the newest 50 events.
        segmentsLoaded = changed || clearTable || forceLoad ? 1 : segmentsLoaded + 1;
        read(period);
    }

    /** Reads every event of the class shown. */
    public void loadAll() {
        // The largest count whose product with SEGMENT_SIZE still fits an int: 85899345 * 25 =
        // 2147483625, so every event is shown.
        segmentsLoaded = Integer.MAX_VALUE / SEGMENT_SIZE;
        read(classPeriod);
    }

    private void read(ClassPeriod period) {
        // the rows are read again: the selection of the old ones goes first, so the table's
        // listeners never see it pointing at rows that have changed
        if (selectionModel != null) {
            selectionModel.clearSelection();
        }
        classPeriod = period;
        history.clear();
        numberMissingSegments = -1;
        if (period != null) {
            try {
                List<ClassEvent> events = store.getClassEventsByClassPeriod(period);
                // The product is taken as a long, so a segment count past the int range does not
                // overflow.
                int shown = (int) Math.min(events.size(), (long) segmentsLoaded * SEGMENT_SIZE);
                // The rows are newest first, so the store's list is read from its end: with 60
                // events and one segment, indexes 59 down to 35.
                for (int i = events.size() - 1; i >= events.size() - shown; i--) {
                    history.add(ClassQueueHistoryElement.fromClassEvent(events.get(i), store));
                }
                int left = events.size() - shown;
                // With 60 events and 25 shown, 35 are left: ceil(35 / 25) = 2 segments.
                numberMissingSegments = left > 0 ? (float) Math.ceil(left / (double) SEGMENT_SIZE) : -1;
            } catch (NavDatastoreException e) {
                // On failure the table is left empty and no segment shows as missing.
                LOG.log(Level.SEVERE, "can't read the class record of " + period, e);
            }
        }
        fireTableDataChanged();
    }

    /** Writes every element shown to the data store. */
    public void saveClassHistory() {
        for (ClassQueueHistoryElement e : history) {
            try {
                // A failed save is logged and the rest are still saved.
                store.saveClassEvent(e.getClassEvent());
            } catch (NavDatastoreException ex) {
                LOG.log(Level.SEVERE, "can't save " + e, ex);
            }
        }
    }

    /** @return the segments of older events not shown yet, or a negative number when none is left */
    public float getNumberMissingSegments() {
        return numberMissingSegments;
    }

    public void setNumberMissingSegments(float numberMissingSegments) {
        this.numberMissingSegments = numberMissingSegments;
    }

    /** @return the elements shown, newest first */
    public List<ClassQueueHistoryElement> getQueueHistory() {
        return history;
    }

    public ClassQueueHistoryElement getHistoryElement(int row) {
        return row >= 0 && row < history.size() ? history.get(row) : null;
    }

    /** @return the element of that event shown, or null */
    public ClassQueueHistoryElement findByClassEventId(int classEventID) {
        for (ClassQueueHistoryElement e : history) {
            if (e.getClassEventID() == classEventID) {
                return e;
            }
        }
        return null;
    }

    /** @return the elements of the rows selected */
    public ArrayList<ClassQueueHistoryElement> getMultipleSelectedHistoryElement() {
        ArrayList<ClassQueueHistoryElement> selected = new ArrayList<ClassQueueHistoryElement>();
        for (int row = 0; row < history.size(); row++) {
            if (selectionModel != null && selectionModel.isSelectedIndex(row)) {
                selected.add(history.get(row));
            }
        }
        return selected;
    }

    /** Shows the element first, when it belongs to the class shown, and saves it. */
    public void addRow(ClassQueueHistoryElement element) {
        try {
            // The element is saved even when it belongs to another class and is not shown.
            store.saveClassEvent(element.getClassEvent());
        } catch (NavDatastoreException e) {
            LOG.log(Level.SEVERE, "can't save " + element, e);
        }
        if (classPeriod != null && element.getClassEvent().getClassPeriodID() == classPeriod.getClassPeriodID()
                && !history.contains(element)) {
            history.add(0, element);
            fireTableRowsInserted(0, 0);
            // the table gives a row put in above the selected first row that row's selection: a new
            // element is not selected
            if (selectionModel != null && selectionModel.isSelectedIndex(0)) {
                selectionModel.removeSelectionInterval(0, 0);
            }
        }
    }

    /** Removes the element from the class record. */
    public void removeHistoryElement(ClassQueueHistoryElement element) {
        int row = history.indexOf(element);
        // The element is deleted even when it is not shown.
        element.delete();
        if (row >= 0) {
            history.remove(row);
            fireTableRowsDeleted(row, row);
        }
    }

    /** Repaints the element's row, after its type or portfolio name changed. */
    public void updateIcon(ClassQueueHistoryElement element) {
        refreshStatus(element);
    }

    /** Repaints the element's row, after its status changed. */
    public void refreshStatus(ClassQueueHistoryElement element) {
        int row = history.indexOf(element);
        if (row >= 0) {
            // The equal element in the list is replaced by this instance, so the row shows the one
            // passed.
            history.set(row, element);
            fireTableRowsUpdated(row, row);
        }
    }

    public int getRowCount() {
        return history.size();
    }

    public int getColumnCount() {
        return 4;
    }

    /**
     * @return for the row's element: the icon of its type, its name, its status and, in the
     *         options column, the element itself
     */
    public Object getValueAt(int row, int column) {
        ClassQueueHistoryElement e = history.get(row);
        switch (column) {
            case 0:
                return typeIcon(e.getClassRecordEventType());
            case 1:
                return e.getDisplayName();
            case 2:
                return e.getStatus();
            default:
                // Column 3, the options column, gets the element itself; any higher column does
                // too.
                return e;
        }
    }

    /**
     * @return the icon of the type, named after it: record + the type in camel case + 16.png,
     *         such as recordSendFile16.png; null when the icons have none
     */
    private static ImageIcon typeIcon(ClassRecordEventType type) {
        StringBuilder name = new StringBuilder("record");
        for (String word : type.name().split("_")) {
            // Locale.ROOT keeps the lower case independent of the default locale. QUICK_POLL gives
            // recordQuickPoll16.png.
            name.append(word.charAt(0)).append(word.substring(1).toLowerCase(Locale.ROOT));
        }
        return NavCompLocator.getInstance().getGui().createImageIcon(name + "16.png");
    }

    @Override
    public String getColumnName(int column) {
        // Every column has an empty header.
        return "";
    }
}
