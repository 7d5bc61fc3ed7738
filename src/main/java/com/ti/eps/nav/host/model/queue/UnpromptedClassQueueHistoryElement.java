package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The class record's element of the files the students sent unprompted (action 12): a student
 * may have sent several files, each one an event user of the event.
 */
public class UnpromptedClassQueueHistoryElement extends ClassQueueHistoryElement {

    private final INavDataStoreService store;

    public UnpromptedClassQueueHistoryElement(ClassEvent event, INavDataStoreService store) {
        super(event, store);
        this.store = store;
    }

    /** @return whether a student has more than one live file in the event */
    public boolean isMoreThanOneResourceAssociatedToAnUser() {
        // Holds the user ids seen so far. A second live file with valid resource info for the same
        // user makes add return false, so the loop stops at the first repeat. Deleted event users
        // and those without valid resource info never count.
        Set<Integer> users = new HashSet<Integer>();
        for (EventUser eu : getEventUsers()) {
            if (eu.getDeleted() == null && eu.hasValidResourceInfo() && !users.add(eu.getUserID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes a copy of the event with a new id that holds only the files of those event users.
     *
     * @param eventUsers the event users to keep, or null for every live one
     * @return the copy, or null when it can't be stored
     */
    public UnpromptedClassQueueHistoryElement cloneForEventUsers(List<EventUser> eventUsers) {
        ClassEvent e = copyEvent();
        e.getRecipients().clear();
        e.getUserStatus().clear();
        List<EventUser> kept = new ArrayList<EventUser>();
        // A null list means every event user of this event. Deleted ones are skipped either way.
        for (EventUser eu : eventUsers == null ? getEventUsers() : eventUsers) {
            if (eu.getDeleted() == null) {
                kept.add(eu);
                // A user with several files is a recipient only once. The status map is keyed by
                // user, so a repeat put just sets the same value again.
                if (!e.getRecipients().contains(eu.getUserID())) {
                    e.getRecipients().add(eu.getUserID());
                }
                e.getUserStatus().put(eu.getUserID(), USER_DONE);
            }
        }
        UnpromptedClassQueueHistoryElement copy = new UnpromptedClassQueueHistoryElement(e, store);
        // The copy is returned only when saving its files succeeded. Otherwise the caller gets
        // null and no unsaved copy.
        return copy.saveCopyOf(kept) ? copy : null;
    }

    /** Removes that file of the student from the event. */
    public void deleteEventUser(EventUser eventUser) {
        deleteEventUser(Collections.singletonList(eventUser.getEventUserID()));
    }
}
