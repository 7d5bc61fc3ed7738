/*
 * Stand-in for the Live Presenter's view of the Class workspace's participant picker, the panel
 * that picks whose handheld screens to capture.
 */
package com.ti.et.livePresenter.gui.dialogs;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;

/**
 * A panel that picks people of a class: the whole class, some students, or one.
 */
public interface IParticipantPickerPanel {

    /** Fills the panel with the people of the class, the persons given selected. */
    void init(ClassPeriod period, Person[] persons);

    /** Fills the panel, showing the delete and force boxes as asked. */
    void init(ClassPeriod period, Person[] persons, boolean showDelete, boolean showForce);

    /** @return the people picked */
    Person[] getPersonSelection();

    /** @return whether only the work area of the screens is to be captured */
    boolean isWorkAreaOnly();
}
