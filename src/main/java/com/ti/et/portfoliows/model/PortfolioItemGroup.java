package com.ti.et.portfoliows.model;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;

import java.sql.Timestamp;

/**
 * An assignment column of the class summary table: one class event saved to the portfolio. Two
 * groups of the same event are equal.
 */
public class PortfolioItemGroup {

    private final ClassQueueHistoryElement event;

    public PortfolioItemGroup(ClassQueueHistoryElement event) {
        this.event = event;
    }

    public ClassQueueHistoryElement getEvent() {
        return event;
    }

    /** @return the name of the assignment's portfolio column */
    public String getName() {
        String name = event.getPortfolioName();
        // An event with no portfolio name falls back to its display name.
        return name == null ? event.getDisplayName() : name;
    }

    /** @return the two-letter type of the event, such as "CF" */
    public String getEventType() {
        // Expects the element to hold a class event; the date below does the same.
        return event.getClassEvent().getEventType();
    }

    /** @return whether the assignment is a quick poll */
    public boolean isQuickPoll() {
        return event.getClassRecordEventType() == ClassRecordEventType.QUICK_POLL;
    }

    /** @return when the event happened, or null */
    public Timestamp getDate() {
        ClassEvent ce = event.getClassEvent();
        // A new Timestamp, so a start time given as another Date type still matches the renderer's
        // Timestamp branch.
        return ce.getStartTime() == null ? null : new Timestamp(ce.getStartTime().getTime());
    }

    @Override
    public boolean equals(Object o) {
        // Equal by class event id alone, so a group made from a new element of a shown event still
        // matches; the table model's isShown relies on this.
        return o instanceof PortfolioItemGroup && ((PortfolioItemGroup) o).event.getClassEventID() == event.getClassEventID();
    }

    @Override
    public int hashCode() {
        return event.getClassEventID();
    }

    @Override
    public String toString() {
        return getName();
    }
}
