/*
 * Fills the View menu's Assignments submenu with one radio item per assignment of the class
 * selected in the navigator. When the class has no assignments, it adds one disabled placeholder
 * item instead. The item for the assignment node selected in the assignments tree starts marked,
 * and one button group allows at most one mark. Choosing an item asks the same tree panel, found
 * by its localized name in the workspace's perspective, to select that assignment.
 */
package com.ti.et.portfoliows.gui;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.app.actions.view.JTIRadioButtonMenuItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

/**
 * The View menu's Assignments submenu: one item for each assignment of the selected class, the
 * one selected in the assignments tree marked. Choosing an item selects that assignment in the
 * tree.
 */
public class AssignmentSingleSelectionMark extends JTIMenu {

    private static final long serialVersionUID = 1L;

    private final IApplication mApp;

    /**
     * @param app the Portfolio workspace
     * @param key the menu's resource key
     */
    public AssignmentSingleSelectionMark(IApplication app, String key) {
        super(app.getResourceManager(), key);
        this.mApp = app;
    }

    /** Adds an item for each assignment of the selected class. */
    public void createMenu() {
        // The class comes from the navigator's shared selection, so the items follow the class
        // chosen there.
        List<ClassEvent> events = ((PortfolioApplication) mApp).getClassEventHolder()
                .getClassEvents(NavCompLocator.getInstance().getAppSelectionManager().getSelectedClassPeriod());
        if (events.isEmpty()) {
            JMenuItem none = new JTIMenuItem(
                    mApp.getResourceManager().lookupMessage("menu.portfolio.assignments.empty"));
            none.setEnabled(false);
            add(none);
            return;
        }
        PortfolioAssignmentsPanel panel = getAssignmentsPanel();
        // When the tree shows the class summary, or no assignment node, the id stays at the
        // summary id.
        int selectedId = PortfolioAssignmentNode.SUMMARY_ID;
        if (panel != null && panel.getSelectedNode() instanceof PortfolioAssignmentNode) {
            selectedId = ((PortfolioAssignmentNode) panel.getSelectedNode()).getAssignmentId();
        }
        ButtonGroup group = new ButtonGroup();
        for (ClassEvent event : events) {
            JTIRadioButtonMenuItem item = new JTIRadioButtonMenuItem(new SelectAssignment(event));
            // The item's name carries the class event id, so each item is told apart by its
            // assignment, not by its label.
            item.setName(PortfolioGuiUtils.getUIObjectName("menu", "Assignment" + event.getClassEventID()));
            item.setSelected(event.getClassEventID() == selectedId);
            group.add(item);
            add(item);
        }
    }

    private PortfolioAssignmentsPanel getAssignmentsPanel() {
        // The panel is found by its display name from the resources; when the perspective returns
        // null, both callers simply skip it.
        return (PortfolioAssignmentsPanel) mApp.getPerspective()
                .getPanel(mApp.getResourceManager().lookupMessage("app.panel.assignments.name"));
    }

    /** Selects one assignment in the assignments tree. */
    private class SelectAssignment extends AbstractAction {

        private static final long serialVersionUID = 1L;

        /**
         * Only the id is kept, so choosing the item later selects the assignment by id even if its
         * event object has changed; the label stays the portfolio name read when the menu was
         * built.
         */
        private final int assignmentId;

        SelectAssignment(ClassEvent event) {
            super(event.getPortfolioName());
            this.assignmentId = event.getClassEventID();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            PortfolioAssignmentsPanel panel = getAssignmentsPanel();
            // With no assignments panel in the perspective, choosing the item does nothing.
            if (panel != null) {
                panel.selectNode(assignmentId);
            }
        }
    }
}
