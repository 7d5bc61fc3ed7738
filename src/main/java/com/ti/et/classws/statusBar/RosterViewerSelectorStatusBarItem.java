/*
 * Shows one toggle button for each roster view, right-aligned in the status bar. The item
 * registers with the roster's view model, adds a button each time the model reports a view, and
 * presses the button at the model's new active index. The buttons share one group, so only one is
 * pressed at a time.
 */
package com.ti.et.classws.statusBar;

import com.jidesoft.status.StatusBarItem;
import com.ti.et.classws.ClassApplication;
import com.ti.et.classws.actions.controller.view.SwitchViewAction;
import com.ti.et.classws.gui.roster.RosterPanel;
import com.ti.et.classws.gui.roster.RosterViewModel;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * The status bar's switch between the roster's views: one toggle button for each view, the
 * button of the view shown pressed.
 */
public class RosterViewerSelectorStatusBarItem extends StatusBarItem implements RosterViewModel.Listener {

    private static final long serialVersionUID = 1L;

    private final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    private final ButtonGroup group = new ButtonGroup();
    /**
     * Kept in the order views were reported, so the nth button must stand for the model's view
     * index n.
     */
    private final List<JToggleButton> viewButtons = new ArrayList<JToggleButton>();

    /**
     * @param app the Class workspace
     */
    public RosterViewerSelectorStatusBarItem(ClassApplication app) {
        super("rosterViewerSelector");
        buttons.setOpaque(false);
        add(buttons);
        RosterPanel.getRosterViewModel().addListener(this);
    }

    @Override
    public void viewAdded(RosterViewModel.View view, RosterViewModel model) {
        JToggleButton button = new JToggleButton(new SwitchViewAction(view, model));
        // Drops the text the action gives, leaving the view's title to the tooltip.
        button.setText(null);
        button.setToolTipText(view.getTitle());
        button.setName("rosterViewSelector." + view.getID());
        // Clicking a button leaves the keyboard focus where it was.
        button.setFocusable(false);
        group.add(button);
        viewButtons.add(button);
        buttons.add(button);
        // Lays the row out again so the new button shows.
        revalidate();
    }

    @Override
    public void activeViewChanged(int oldActiveViewIndex, int newActiveViewIndex, RosterViewModel model) {
        // An index with no button throws IndexOutOfBoundsException.
        viewButtons.get(newActiveViewIndex).setSelected(true);
    }
}
