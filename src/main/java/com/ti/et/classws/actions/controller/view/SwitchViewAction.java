package com.ti.et.classws.actions.controller.view;

import com.ti.et.classws.gui.roster.RosterViewModel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows one view of the roster; the View menu has one of these for each view.
 */
public class SwitchViewAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    private final RosterViewModel.View view;
    private final RosterViewModel model;

    public SwitchViewAction(RosterViewModel.View view, RosterViewModel model) {
        super(view.getTitle(), view.getIcon());
        this.view = view;
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        // The index is looked up on each click, so it follows the view's current place in the
        // list. indexOf gives -1 if the view is no longer there.
        model.setActiveView(model.getViews().indexOf(view));
    }
}
