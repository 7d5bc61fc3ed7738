/*
 * Builds a new context menu on each popup-trigger mouse event over an enabled, non-root assignment
 * node, selects that node, then shows the menu at the click point. The menu items wrap actions
 * fetched from the application's action manager by key.
 */
package com.ti.et.portfoliows.view;

import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * The assignments tree's context menu: a right click on an assignment selects it and offers to
 * rename it, remove it from the portfolio, redistribute it or open it for review.
 */
public class PortfolioAssignmentsPopupListener extends MouseAdapter {

    /** The actions of the menu, in order. */
    private static final String[] ACTIONS = {
        "action.portfolio.renameAssignment",
        "action.portfolio.removeAssignment",
        "action.portfolio.redistributeAssignment",
        "action.portfolio.openForReview",
    };

    private final IApplication mApp;
    private final JTree tree;

    public PortfolioAssignmentsPopupListener(IApplication app, JTree tree) {
        this.mApp = app;
        this.tree = tree;
    }

    /**
     * Both press and release are handled because the popup trigger comes on press on some
     * platforms and on release on others; isPopupTrigger filters out the rest.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger() || !tree.isEnabled()) {
            return;
        }
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Clicks on empty space or on other kinds of node end here with no menu.
        if (path == null || !(path.getLastPathComponent() instanceof PortfolioAssignmentNode)) {
            return;
        }
        PortfolioAssignmentNode node = (PortfolioAssignmentNode) path.getLastPathComponent();
        // The root and disabled assignments get no menu either.
        if (node.isRoot() || !node.isEnabled()) {
            return;
        }
        // The clicked path becomes the only selection before the menu appears, replacing any
        // earlier selection.
        tree.setSelectionPath(path);
        IActionManager actions = mApp.getActionManager();
        JPopupMenu popup = new JPopupMenu();
        popup.setName("popupPortfolioAssignments");
        for (String key : ACTIONS) {
            popup.add(new JTIMenuItem(actions.getAction(key)));
        }
        popup.show(tree, e.getX(), e.getY());
    }
}
