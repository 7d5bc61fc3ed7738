package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.roster.Person;

import java.util.EventObject;

/**
 * A change of a class record element, and the participant it concerns, if any.
 */
public class ClassQueueHistoryElementEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    /**
     * Transient, so the participant is not serialized with the event; a deserialized event returns
     * null for it.
     */
    private final transient Person participant;

    public ClassQueueHistoryElementEvent(ClassQueueHistoryElement source, Person participant) {
        super(source);
        this.participant = participant;
    }

    public ClassQueueHistoryElement getElement() {
        // The constructor only takes a ClassQueueHistoryElement as source, so this cast cannot
        // fail.
        return (ClassQueueHistoryElement) getSource();
    }

    /** @return the element that changed */
    public ClassQueueHistoryElement getClassQueueHistoryElement() {
        return getElement();
    }

    /** @return the participant the change concerns, or null */
    public Person getParticipant() {
        return participant;
    }
}
