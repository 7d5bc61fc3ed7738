package com.ti.et.reviewws.actions.controller;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.reviewws.ActivityView;
import com.ti.et.reviewws.IActiveExtensionListener;
import com.ti.et.reviewws.ReviewApplication;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Shows the question's answers in one data view (View > Class Data View, and the status bar's
 * data view buttons). It is selected while the working area shows that data view.
 */
public class ShowDataViewAction extends MasterBaseAbstractAction implements IActiveExtensionListener {

    private static final long serialVersionUID = 1L;

    private final ReviewApplication app;
    private final IActivityExtensionFactory factory;

    /**
     * @param factory the data view's factory
     */
    public ShowDataViewAction(ReviewApplication app, IActivityExtensionFactory factory) {
        // No resource key: the name, tip and object name come from the factory.
        this.app = app;
        this.factory = factory;
        putValue(Action.NAME, factory.getDisplayName());
        putValue(Action.SHORT_DESCRIPTION, factory.getDescription());
        putValue(OBJECT_NAME, factory.getTitle());
        // Icon 0 is used only when the factory has one. Otherwise the action shows its name alone.
        Icon icon = factory.getIcon(0);
        if (icon != null) {
            putValue(Action.SMALL_ICON, icon);
        }
        // Unselected until the grid viewer reports a change of the data view shown.
        putValue(Action.SELECTED_KEY, Boolean.FALSE);
        app.getActivityGridViewer().registerExtensionUpdateListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        app.getActivityGridViewer().activityViewSelectedChanged(factory);
    }

    /** Selected while the data view shown is one of this factory's. */
    public void activeExtensionChanged(IActivityExtension extension) {
        ActivityView shown = app.getActivityGridViewer().getActivityViewShowing();
        // The argument is not used: the viewer's shown data view is read instead. The factory
        // classes are compared, so any factory of the same class counts as this one.
        putValue(Action.SELECTED_KEY, shown != null && shown.getExtensionFactory().getClass() == factory.getClass());
    }
}
