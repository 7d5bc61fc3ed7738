package com.ti.et.portfoliows.gui;

/**
 * Told when the selection changes in a portfolio table: the class summary or a single assignment.
 */
public interface PortfolioSelectionListener {

    /**
     * The event is a PortfolioSummarySelectionEvent or a PortfolioSingleAssignmentSelectionEvent,
     * depending on the table.
     */
    void portfolioSelectionChanged(PortfolioSelectionEvent event);
}
