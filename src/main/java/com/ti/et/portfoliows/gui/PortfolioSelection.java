package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.et.portfoliows.model.PortfolioItem;

import java.util.List;

/**
 * Object that contains information about the selection.
 */
public interface PortfolioSelection {

    /**
     * Class queue history element that the user is currently modifying.
     */
    ClassQueueHistoryElement getWorkingColumnEvent();

    /**
     * 
     * @return list of items concerned by the modification
     */
    List<PortfolioItem> getSelectedCellItems();

    /**
     * student row concerned by the modification
     */
    int[] getSelectedRows();

    /**
     * return the first column index with portfolio item
     */
    int getWorkingColumn();
}
