/*
 * Debugging action that offers the data view factories NspireJDK reports in a Swing choice dialog,
 * then hands the chosen factory to the working area's grid viewer, which shows it as a tile.
 */
package com.ti.et.reviewws.actions.controller;

import com.ti.education.nspirejdk.NspireJDK;
import com.ti.education.nspirejdk.activity.IActivityExtensionFactory;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * A debugging tool (shown with -DResponseSimulator): asks for a data view and shows it as a tile
 * for the question shown.
 */
public class AddTileAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final IResourceManagement rm;
    private final ReviewApplication app;

    public AddTileAction(IResourceManagement rm, String key, ReviewApplication app) {
        super(rm, key);
        this.rm = rm;
        this.app = app;
    }

    public void actionPerformed(ActionEvent e) {
        IActivityExtensionFactory[] views = NspireJDK.getActivityExtensions().toArray(new IActivityExtensionFactory[0]);
        // With no factories there is no views[0] to preselect, which would throw, so it returns
        // before any dialog shows.
        if (views.length == 0) {
            return;
        }
        // The dialog lists each factory by its toString and returns null when cancelled or closed.
        Object chosen = JOptionPane.showInputDialog(app.getMainFrame(), rm.lookupMessage("action.review.addTile.question"),
                (String) getValue(NAME), JOptionPane.QUESTION_MESSAGE, null, views, views[0]);
        if (chosen != null) {
            app.getActivityGridViewer().activityViewSelectedChanged((IActivityExtensionFactory) chosen);
        }
    }
}
