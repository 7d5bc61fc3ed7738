package com.ti.et.classws.gui.roster;

import com.ti.et.classws.gui.utilities.TableSorter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * Sorts the roster table's rows. Its sort order is kept with each class, as the list of its
 * sorted columns: each prints as "column,status", the text the roster table reads back.
 */
public class RosterSorter extends TableSorter {

    private static final long serialVersionUID = 1L;

    public RosterSorter(TableModel tableModel) {
        super(tableModel);
    }

    /** @return the columns sorted by, the first deciding; each prints as "column,status" */
    public List<?> getSortingStatus() {
        // A copy, so later changes to the sort order do not change the list the caller holds.
        return new ArrayList<Object>(sortingColumns);
    }
}
