/*
 * Menu of check-box items, one per roster view, that lets the user switch between the seating
 * chart and the student list. It listens to the shared roster view model. Each added view becomes
 * a grouped menu item bound to a SwitchViewAction, and if the view's component handles selections,
 * that component is subscribed to the app selection manager. When the model's active view changes,
 * the matching item is checked, so the menu follows switches made elsewhere.
 */
package com.ti.et.classws.gui;

import com.ti.eps.nav.host.gui.selection.SelectionListener;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.classws.actions.controller.view.SwitchViewAction;
import com.ti.et.classws.gui.roster.RosterPanel;
import com.ti.et.classws.gui.roster.RosterViewModel;
import com.ti.et.classws.gui.roster.RosterViewModel.View;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Menu to switch between seating chart view and student list view.
 * 
 * 
 */
public class RosterViewerSelectorMenu extends JTIMenu implements ActionListener,
        RosterViewModel.Listener
{
    private static final long serialVersionUID = 1L;
    private ButtonGroup buttnGroup = new ButtonGroup();
    private IResourceManagement resourceManager;
    /**
     * These are positions in the popup menu; they hold only if the seating chart view is added
     * before the student list view.
     */
    public final static int SEATING_CHART_INDEX = 0;
    public final static int STUDENT_TABLE_INDEX = 1;

    /**
     * Constructor
     * 
     * @param application
     * 
     * @param resourceManager
     */
    public RosterViewerSelectorMenu(IApplication application, IResourceManagement resourceManager)
    {
        super(resourceManager, "menu.classws.view");

        RosterPanel.getRosterViewModel().addListener(this);
        // The message lookups in viewAdded use the application's resource manager, not the one
        // passed to the superclass.
        this.resourceManager = application.getResourceManager();
    }

    @Override
    public void viewAdded(View view, RosterViewModel model)
    {
        SwitchViewAction action = new SwitchViewAction(view, model);
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();
        // An item's name is chosen by matching the view title against the localized action text; a
        // title that matches neither leaves the item unnamed.
        if (view
                .getTitle()
                .equals(resourceManager
                        .lookupMessage("action.classws.view.seatingChart.text")))
        {
            menuItem.setName(resourceManager
                    .lookupMessage("action.classws.view.seatingChart.name"));
        }
        if (view.getTitle().equals(
                resourceManager.lookupMessage("action.classws.view.studentList.text")))
        {
            menuItem.setName(resourceManager
                    .lookupMessage("action.classws.view.studentList.name"));
        }
        // Only the first character of the mnemonic string is used, so the mnemonic must not be
        // empty.
        char[] ch = view.getMnemonic().toCharArray();
        menuItem.setAction(action);
        menuItem.setMnemonic(ch[0]);
        menuItem.setIcon(view.getIcon());
        // The button group keeps a single item checked, so the item of the most recently added
        // view ends up selected.
        menuItem.setSelected(true);
        buttnGroup.add(menuItem);
        add(menuItem);
        // Add the new view to listen to selection events
        JComponent viewComponent = view.getComponent();
        // A scroll pane is unwrapped to the component in its viewport, because that inner
        // component is the one that may listen for selections.
        if (viewComponent instanceof JScrollPane)
        {
            viewComponent = (JComponent) ((JScrollPane) viewComponent).getViewport().getView();
        }
        if (viewComponent instanceof SelectionListener)
        {
            NavCompLocator.getInstance().getAppSelectionManager()
                    .addSelectionListener((SelectionListener) viewComponent);
        }

    }

    @Override
    public void activeViewChanged(int oldActiveViewIndex, int newActiveViewIndex, RosterViewModel model)
    {
        View view = model.getViews().get(newActiveViewIndex);
        // If no items exist yet, there is nothing to check, so the change is ignored.
        if (getPopupMenu().getComponents().length != 0)
        {
            // view ID 0 is the seating chart, anything else selects the student table
            if (view.getID() == 0)
            {
                ((JCheckBoxMenuItem) getPopupMenu().getComponent(SEATING_CHART_INDEX))
                        .setSelected(true);
            }
            else
            {
                ((JCheckBoxMenuItem) getPopupMenu().getComponent(STUDENT_TABLE_INDEX))
                        .setSelected(true);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {

    }

    public String getItemName()
    {
        return null;
    }

}
