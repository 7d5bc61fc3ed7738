package com.ti.et.reviewws.actions.controller;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.reviewws.ActivityDocumentModel;
import com.ti.et.reviewws.ActivityView;
import com.ti.et.reviewws.ContributionsPanel;
import com.ti.et.reviewws.IActiveExtensionListener;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.contributionListPlugin.ActivityTableExtension;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * A workspace action (Edit > Copy, Delete, Select All, Mark Correct, ...) that acts through a data
 * view: the data view that had the focus last, while it shows and offers the action, or else the
 * one the working area shows, or else the Students tab's table of the question shown. It performs that data view's action standing for its key (its "buddy" action), and is
 * enabled as that action is; with no such action it is disabled.
 */
public class ExtensibleAction extends MasterBaseAbstractAction
        implements ActivityExtensionFocusListener, IActiveExtensionListener, PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    protected final ReviewApplication app;
    private final String key;
    private IActivityExtension focused;
    private Action buddy;

    public ExtensibleAction(ReviewApplication app, String key) {
        super(app.getResourceManager(), key);
        this.app = app;
        this.key = key;
        ((ReviewFocusManager) app.getFocusManager()).getActivityExtensionFocusListenerIterator()
                .addActivityExtensionFocusListener(this);
        app.getActivityGridViewer().registerExtensionUpdateListener(this);
        // The first bind sets the enabled state before any focus or view change arrives.
        bind();
    }

    public void activityExtensionFocusGained(IActivityExtension extension) {
        // Kept even if this data view does not offer the action; target() decides on each bind
        // whether to use it.
        focused = extension;
        bind();
    }

    public void activeExtensionChanged(IActivityExtension extension) {
        bind();
    }

    /**
     * @return the data view acted through: the one focused last, while it shows and offers the
     *         action, else the one the working area shows if it offers it, else the Students
     *         tab's table; null when none offers it
     */
    private IActivityExtension target() {
        // A focused data view no longer on screen, such as a closed tile or another tab, is
        // skipped, so the action never reaches a hidden view.
        if (focused != null && focused.getView() != null && focused.getView().isShowing() && buddyOf(focused) != null) {
            return focused;
        }
        ActivityView shown = app.getActivityGridViewer().getActivityViewShowing();
        if (shown != null && buddyOf(shown.getExtension()) != null) {
            return shown.getExtension();
        }
        // The Students panel is found by its localized name. With no perspective there is no last
        // fallback.
        ContributionsPanel students = app.getPerspective() == null ? null : (ContributionsPanel) app.getPerspective()
                .getPanel(app.getResourceManager().lookupMessage("app.panel.review.contributions.name"));
        // Without a data model the Students table has nothing to act on, so the result is null.
        return students == null || ActivityDocumentModel.getDataModel() == null ? null : students.getExtension();
    }

    /** @return the data view's action standing for the key, or null */
    private Action buddyOf(IActivityExtension extension) {
        // The Students table is asked by key directly. Other data views mark an action with this
        // key as its "BuddyAction" value.
        if (extension instanceof ActivityTableExtension) {
            return ((ActivityTableExtension) extension).getAction(key);
        }
        if (extension != null && extension.getActions() != null) {
            for (Action action : extension.getActions()) {
                // The first matching action wins, and null entries are skipped.
                if (action != null && key.equals(action.getValue("BuddyAction"))) {
                    return action;
                }
            }
        }
        return null;
    }

    /** Follows the buddy action of the data view acted through. */
    private void bind() {
        Action next = buddyOf(target());
        // Compared by identity: the listener moves only when another action object becomes the
        // buddy, so one action is never listened to twice.
        if (next != buddy) {
            if (buddy != null) {
                buddy.removePropertyChangeListener(this);
            }
            buddy = next;
            if (buddy != null) {
                buddy.addPropertyChangeListener(this);
            }
        }
        // State is re-read even when the buddy is unchanged, since its enabled state may have
        // changed.
        follow();
    }

    /** Takes the buddy action's state. */
    protected void follow() {
        setEnabled(buddy != null && buddy.isEnabled());
    }

    /** @return the buddy action, or null */
    protected Action getBuddy() {
        return buddy;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        follow();
    }

    public void actionPerformed(ActionEvent e) {
        // Rebinds first, so the click reaches the data view that is current now, not the one from
        // the last event.
        bind();
        if (buddy != null && buddy.isEnabled()) {
            IActivityExtension extension = target();
            JComponent view = extension == null ? null : extension.getView();
            // The buddy sees the data view's component as the source when there is one, else the
            // original source. The command is this action's key.
            buddy.actionPerformed(new ActionEvent(view != null ? view : e.getSource(), e.getID(), key));
        }
    }
}
