package com.ti.et.reviewws;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * Follows the keyboard focus while the Review workspace shows: the focus manager learns the
 * component that has it, and when it enters a data view (a tile of the working area or the
 * Students tab's table) the actions that act on the focused data view are told.
 */
public class ReviewApplicationPropertyChangeListener implements PropertyChangeListener {

    private final ReviewApplication app;

    public ReviewApplicationPropertyChangeListener(ReviewApplication app) {
        this.app = app;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Only focus-owner changes to a real component matter, and only while the Review
        // perspective is active. Anything but Boolean.TRUE counts as inactive.
        if (!"focusOwner".equals(evt.getPropertyName()) || !(evt.getNewValue() instanceof Component)
                || !Boolean.TRUE.equals(app.isReviewPerspectiveActive())) {
            return;
        }
        ReviewFocusManager focusManager = (ReviewFocusManager) app.getFocusManager();
        Component focused = (Component) evt.getNewValue();
        // A focused component that is not a JComponent is not recorded, but its ancestors are
        // still searched for a data view.
        if (focused instanceof JComponent) {
            focusManager.setCurrentFocusedComponent((JComponent) focused);
        }
        IActivityExtension extension = null;
        // Walks up from the focused component to the nearest data view container and stops at the
        // first one found. With none up to the top, no listener is told.
        for (Component c = focused; c != null && extension == null; c = c.getParent()) {
            if (c instanceof ActivityView) {
                extension = ((ActivityView) c).getExtension();
            } else if (c instanceof ContributionsPanel) {
                extension = ((ContributionsPanel) c).getExtension();
            }
        }
        if (extension != null) {
            focusManager.getActivityExtensionFocusListenerIterator().fireActivityExtensionFocusGained(extension);
        }
    }
}
