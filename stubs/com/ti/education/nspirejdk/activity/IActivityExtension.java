/*
 * Stand-in for the activity plug-in kit's data view plug-in (an activity extension): a view of
 * the answers to a question that the Review workspace shows.
 */
package com.ti.education.nspirejdk.activity;

import com.ti.education.nspirejdk.activity.model.IActivityListener;
import com.ti.education.nspirejdk.activity.model.IActivityModel;
import com.ti.education.nspirejdk.activity.settingsModel.IDataViewSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A data view of the answers to one question. It hears the changes of its model and offers
 * actions, which carry their menu place in the values "Category" and "GroupName", "Toggle" when
 * they are check boxes, "BuddyAction" when they stand for a host action of that key, and the name
 * "IsASeparatorNotAnAction" when they only separate the others.
 */
public interface IActivityExtension extends IActivityListener {

    /** The categories of actions the host always shows, in this order; keys of the host's strings. */
    List<String> CATEGORY_KEY_LIST = Collections.unmodifiableList(Arrays.asList(
            "app.panel.review.contextMenu.category.organize",
            "app.panel.review.contextMenu.category.graphTools"));

    /** The log the extensions write to. */
    Logger LOG = Logger.getLogger(IActivityExtension.class.getName());

    /**
     * Shows the model's answers from now on.
     */
    void init(IActivityModel model);

    /** @return the view */
    JComponent getView();

    /** @return the actions the host shows for the view */
    List<Action> getActions();

    /** Lets go of the model; the view is not shown again. */
    void shutdown();

    /**
     * @param settings the settings the view kept when it was shown last
     */
    void setDataViewSettings(IDataViewSettings settings);

    /** @return the settings to keep, or null */
    IDataViewSettings getDataViewSettings();
}
