package com.ti.et.reviewws.actions.controller;

import com.ti.education.nspirejdk.activity.IActivityExtension;

/**
 * Told which data view got the keyboard focus last: the one the Edit menu acts on.
 */
public interface ActivityExtensionFocusListener {

    /**
     * Called on each focus change into a data view, even when it is the same data view as before.
     */
    void activityExtensionFocusGained(IActivityExtension extension);
}
