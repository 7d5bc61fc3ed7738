package com.ti.et.reviewws;

import com.ti.education.nspirejdk.activity.IActivityExtension;

/**
 * Told which data view the working area shows, each time it shows another one or none.
 */
public interface IActiveExtensionListener {

    /**
     * @param extension the data view shown now, or null when none is
     */
    void activeExtensionChanged(IActivityExtension extension);
}
