package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.queue.ClassRecordEvent;

/**
 * Selection change in the class summary table; its class record event is that of the selected
 * assignment column.
 */
public class PortfolioSummarySelectionEvent extends PortfolioSelectionEvent {

    /**
     * @param source the summary table
     * @param selection the selected cells
     * @param isPortfolioPanelShown whether the portfolio panel is on screen
     */
    public PortfolioSummarySelectionEvent(StudentPortfolioTable source, PortfolioSelection selection, boolean isPortfolioPanelShown) {
        this.source = source;
        this.selection = selection;
        this.isPortfolioPanelShown = isPortfolioPanelShown;
    }

    @Override
    public StudentPortfolioTable getSource() {
        // The cast holds because the constructor accepts only a StudentPortfolioTable.
        return (StudentPortfolioTable) source;
    }

    @Override
    public ClassRecordEvent getClassRecordEvent() {
        // This is null when the selection carries no column event.
        return selection.getWorkingColumnEvent();
    }
}
