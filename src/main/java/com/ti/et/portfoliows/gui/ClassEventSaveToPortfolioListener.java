package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;

import java.util.EventListener;

/**
 * Told when a class record event has been saved to the portfolio.
 */
public interface ClassEventSaveToPortfolioListener extends EventListener {

    /**
     * @param cqhe the event as saved: the portfolio column it became or joined
     */
    void classEventSavedToPortfolio(ClassQueueHistoryElement cqhe);
}
