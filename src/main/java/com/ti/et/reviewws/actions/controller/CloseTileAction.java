package com.ti.et.reviewws.actions.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;

import java.awt.event.ActionEvent;

/**
 * A debugging tool (shown with -DResponseSimulator): takes the data view tile shown out of the
 * working area.
 */
public class CloseTileAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final ReviewApplication app;

    public CloseTileAction(IResourceManagement rm, String key, ReviewApplication app) {
        super(rm, key);
        this.app = app;
    }

    /**
     * This action has no enabled state of its own. It always asks the grid viewer, whatever tile
     * it holds.
     */
    public void actionPerformed(ActionEvent e) {
        app.getActivityGridViewer().closeTile();
    }
}
