/*
 * Base of the events raised when a portfolio table's selection changes. It carries the source
 * panel, the selection details and a panel-shown flag. These are protected fields with no setters
 * here, and each subclass names the class record event.
 */
package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.queue.ClassRecordEvent;

/**
 * Event about a selection modification in a PortfolioTable.
 */
public abstract class PortfolioSelectionEvent {

    protected LabeledPanel source;
    protected PortfolioSelection selection;
    protected boolean isPortfolioPanelShown;

    public LabeledPanel getSource() {
        return source;
    }

    public PortfolioSelection getSelection() {
        return selection;
    }

    public boolean isPortfolioPanelShown() {
        return isPortfolioPanelShown;
    }

    public abstract ClassRecordEvent getClassRecordEvent();

}
