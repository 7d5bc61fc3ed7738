/*
 * Stand-in for the activity plug-in kit's listener of the class configuration: what plug-ins are
 * told when the teacher changes how names show or whether correct answers show.
 */
package com.ti.education.nspirejdk;

/**
 * Hears the changes of the class configuration that {@link NspireJDK} announces.
 */
public interface IClassConfigListener {

    /** The format of students' names changed. */
    void nameFormatChanged();

    /**
     * @param showing whether correct answers are shown now
     */
    void showingCorrectChanged(boolean showing);
}
