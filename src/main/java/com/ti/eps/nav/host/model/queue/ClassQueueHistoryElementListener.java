/*
 * Callbacks for changes of a class record element, one method for each kind of change; each event
 * carries the element and the participant concerned, or null.
 */
package com.ti.eps.nav.host.model.queue;

/**
 * Told when a class record element changes.
 */
public interface ClassQueueHistoryElementListener {

    void elementAdded(ClassQueueHistoryElementEvent event);

    void stateChanged(ClassQueueHistoryElementEvent event);

    void pointsChanged(ClassQueueHistoryElementEvent event);

    void portfolioNameChanged(ClassQueueHistoryElementEvent event);

    void participantFileAdded(ClassQueueHistoryElementEvent event);

    void participantFileRemoved(ClassQueueHistoryElementEvent event);
}
