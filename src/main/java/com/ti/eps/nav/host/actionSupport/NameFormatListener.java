package com.ti.eps.nav.host.actionSupport;

/**
 * Told when the teacher chooses another name format.
 */
public interface NameFormatListener {

    /**
     * Called after the new format is kept, so getCurrenNameFormat already answers it.
     */
    void nameFormatChanged();
}
