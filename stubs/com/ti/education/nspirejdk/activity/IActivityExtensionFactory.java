/*
 * Stand-in for the activity plug-in kit's factory of data view plug-ins: how the host learns of a
 * data view and makes instances of it. Factories are registered with NspireJDK.
 */
package com.ti.education.nspirejdk.activity;

import java.util.List;

import javax.swing.Icon;

/**
 * Describes a data view and makes instances of it.
 */
public interface IActivityExtensionFactory {

    /** Whether one view shows all answers or one view is made for each. */
    enum FACTORY_MODE_TYPE {
        /** One view shows the whole model. */
        GROUP,
        /** One view is made for each answer. */
        INDIVIDUAL
    }

    /** @return a new view */
    IActivityExtension getExtensionInstance();

    String getTitle();

    String getDescription();

    String getDisplayName();

    /**
     * @param type the kind of icon asked for
     * @return the view's icon, or null
     */
    Icon getIcon(int type);

    /**
     * @param contributionFormats the formats of the answers to show
     * @return how well the view shows such answers; the host shows a question's answers first in
     *         a view that answers 11
     */
    int canVisualize(List<String> contributionFormats);

    FACTORY_MODE_TYPE getType();
}
