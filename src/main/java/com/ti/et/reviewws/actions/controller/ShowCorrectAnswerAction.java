package com.ti.et.reviewws.actions.controller;

import com.ti.education.nspirejdk.IClassConfigListener;
import com.ti.education.nspirejdk.NspireJDK;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.ReviewWorkspaceProperties;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Shows or hides which answers are correct in the data views (View > Show Correct Answer, and the
 * tool bar's check box). The choice is kept in the workspace's preferences for the next start.
 */
public class ShowCorrectAnswerAction extends MasterBaseAbstractAction implements IClassConfigListener {

    private static final long serialVersionUID = 1L;

    private final ReviewApplication app;

    public ShowCorrectAnswerAction(ReviewApplication app, String key) {
        super(app.getResourceManager(), key);
        this.app = app;
        // The "Toggle" value and SELECTED_KEY give the action an on/off state that starts from
        // NspireJDK's current setting.
        putValue("Toggle", Boolean.TRUE);
        putValue(Action.SELECTED_KEY, NspireJDK.isShowingCorrect());
        NspireJDK.addClassConfigListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Flips the shared setting, not this action's state. The selected state comes back through
        // showingCorrectChanged, so the views and this action agree.
        boolean showing = !NspireJDK.isShowingCorrect();
        NspireJDK.fireShowingCorrectChanged(showing);
        // Stored as the text "true" or "false".
        app.getUserPropertyManager().setUserProperty(ReviewWorkspaceProperties.SHOWING_CORRECT_PROPERTY,
                Boolean.toString(showing));
    }

    public void showingCorrectChanged(boolean showing) {
        putValue(Action.SELECTED_KEY, showing);
    }

    public void nameFormatChanged() {
        // names do not change the state
    }
}
