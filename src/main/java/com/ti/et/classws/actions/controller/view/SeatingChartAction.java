/*
 * Switches the roster's view model to the view whose id equals SEATING_CHART_VIEW_ID. It scans the
 * model's views for that id and makes the matching index active.
 */
package com.ti.et.classws.actions.controller.view;

import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.gui.roster.RosterPanel;
import com.ti.et.classws.gui.roster.RosterViewModel;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.util.List;

/**
 * Shows the roster as the seating chart.
 */
public class SeatingChartAction extends ClassBaseAbstractAction {

    private static final long serialVersionUID = 1L;

    /** The id of the seating chart's view. */
    private static final int SEATING_CHART_VIEW_ID = 0;

    public SeatingChartAction(IResourceManagement rm, String id) {
        super(rm, id);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        RosterViewModel model = RosterPanel.getRosterViewModel();
        List<RosterViewModel.View> views = model.getViews();
        // If several views share the id, the last match ends up active; if none matches, the
        // active view stays as it was.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getID() == SEATING_CHART_VIEW_ID) {
                model.setActiveView(i);
            }
        }
    }
}
