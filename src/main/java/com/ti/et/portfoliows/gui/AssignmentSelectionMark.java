package com.ti.et.portfoliows.gui;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIRadioButtonMenuItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.AssignmentSelectable;
import com.ti.et.portfoliows.controller.AssignmentSelectionEvent;
import com.ti.et.portfoliows.controller.AssignmentSelectionListener;

/**
 * The View menu's Assignment Summary item: it runs its action and shows a mark while the
 * assignments tree has the class summary selected.
 */
public class AssignmentSelectionMark extends JTIRadioButtonMenuItem implements AssignmentSelectionListener {

    private static final long serialVersionUID = 1L;

    /**
     * @param app the Portfolio workspace
     * @param action the action that selects the class summary
     */
    public AssignmentSelectionMark(IApplication app, MasterBaseAbstractAction action) {
        // app must be the Portfolio workspace with its listeners controller built; otherwise the
        // cast and registration below fail.
        super(action);
        // The item takes the action's object name only when that value is a String; otherwise it
        // keeps its own name.
        if (action != null && action.getValue(MasterBaseAbstractAction.OBJECT_NAME) instanceof String) {
            setName((String) action.getValue(MasterBaseAbstractAction.OBJECT_NAME));
        }
        ((PortfolioApplication) app).getPortfolioListenersController().getAssignmentSelectionIterator()
                .addAssigmentsSelectionListeners(this);
    }

    @Override
    public void assignmentsSelectionChanged(AssignmentSelectionEvent event) {
        AssignmentSelectable selectable = event.getSelectable();
        // A null selectable or an assignment node clears the mark; only the summary node sets it.
        setSelected(selectable != null && selectable.getType() == AssignmentSelectable.SUMMARY);
    }
}
