package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.model.roster.Person;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The statuses the roster shows for the participants of the class record element selected. While
 * adjusting, changes are gathered and the listeners are told once at the end.
 */
public class ParticipantStatusManager {

    /**
     * Told when the statuses changed.
     */
    public interface Listener {
        void statusUpdated(ParticipantStatusManager manager);
    }

    private final Map<Person, ParticipantStatus> statuses = new HashMap<Person, ParticipantStatus>();
    /**
     * Copy on write, so the listeners can be told outside the lock while others add listeners;
     * addIfAbsent keeps each one once.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private boolean adjusting;
    private boolean changed;

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    /** @return the participant's status, or null when none is shown */
    public synchronized ParticipantStatus getStatus(Person person) {
        return statuses.get(person);
    }

    /** Shows the status for exactly these participants; the others show none. */
    public void setStatus(Collection<? extends Person> persons, ParticipantStatus status) {
        synchronized (this) {
            statuses.clear();
            put(persons, status);
        }
        // The listeners are told after the lock is released.
        changed();
    }

    /** Shows the status for these participants too. */
    public void putStatus(Collection<? extends Person> persons, ParticipantStatus status) {
        synchronized (this) {
            put(persons, status);
        }
        changed();
    }

    private void put(Collection<? extends Person> persons, ParticipantStatus status) {
        for (Person p : persons) {
            // Null participants are skipped and keep no status.
            if (p != null) {
                statuses.put(p, status);
            }
        }
    }

    /** Shows no status for anyone. */
    public void clear() {
        synchronized (this) {
            statuses.clear();
        }
        changed();
    }

    /** While true the listeners are not told; setting it false tells them of what changed meanwhile. */
    public void setIsAdjusting(boolean isAdjusting) {
        adjusting = isAdjusting;
        // Ending adjusting tells the listeners only when something changed meanwhile.
        if (!isAdjusting && changed) {
            changed();
        }
    }

    private void changed() {
        if (adjusting) {
            // Any number of changes while adjusting lead to one notification when it ends.
            changed = true;
            return;
        }
        changed = false;
        for (Listener l : listeners) {
            l.statusUpdated(this);
        }
    }
}
