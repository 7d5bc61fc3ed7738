package com.ti.et.reviewws.actions.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.view.ReviewPerspective;

import java.awt.event.ActionEvent;

/**
 * Selects a tab of the workspace's left panel (Window > Review Tools, Page Sorter, Students) and
 * gives it the focus.
 */
public class SelectReviewTabAction extends MasterBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    private final ReviewApplication app;
    private final int tabIndex;

    /**
     * @param tabIndex the tab: 0 the review tools, 1 the page sorter, 2 the students
     */
    public SelectReviewTabAction(ReviewApplication app, String key, int tabIndex) {
        super(app.getResourceManager(), key);
        this.app = app;
        // Not checked against the tab count; the index reaches the tool box as given.
        this.tabIndex = tabIndex;
    }

    public void actionPerformed(ActionEvent e) {
        // The cast assumes the workspace's perspective is a ReviewPerspective.
        ReviewPerspective perspective = (ReviewPerspective) app.getPerspective();
        // Before the tool box exists the action does nothing.
        if (perspective.getToolBox() != null) {
            perspective.getToolBox().setSelectedTab(tabIndex);
        }
    }
}
