package com.ti.et.reviewws.actions.controller;

import com.ti.education.nspirejdk.activity.IActivityExtension;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the data view that got the keyboard focus last, told in the order they were
 * added.
 */
public class ActivityExtensionFocusListenerIterator {

    /**
     * Copy-on-write, so a listener added while an event is fired does not disturb the loop. The
     * loop sees the list as it was when it began.
     */
    private final List<ActivityExtensionFocusListener> listeners = new CopyOnWriteArrayList<ActivityExtensionFocusListener>();

    public void addActivityExtensionFocusListener(ActivityExtensionFocusListener listener) {
        // No duplicate check: a listener added twice is told twice.
        listeners.add(listener);
    }

    public void fireActivityExtensionFocusGained(IActivityExtension extension) {
        for (ActivityExtensionFocusListener listener : listeners) {
            listener.activityExtensionFocusGained(extension);
        }
    }
}
