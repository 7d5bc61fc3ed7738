package com.ti.et.reviewws;

import com.ti.education.nspirejdk.NspireJDK;
import com.ti.eps.nav.host.actionSupport.NameFormatListener;

/**
 * Tells the data views when the teacher chooses another format for students' names, so that
 * they show and sort the names anew.
 */
public class FireNameFormat implements NameFormatListener {

    public void nameFormatChanged() {
        // Passes the change on without the new format.
        NspireJDK.fireNameFormatChanged();
    }
}
