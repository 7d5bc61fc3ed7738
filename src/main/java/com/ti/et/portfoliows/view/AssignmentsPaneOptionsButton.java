/*
 * A Swing split button whose dropdown holds four assignment actions, looked up by key in the
 * application's action manager. The constructor takes its icon and name from the resource manager
 * and builds the menu once. The application passed in must be a PortfolioApplication, because it
 * is cast to one.
 */
package com.ti.et.portfoliows.view;

import com.jidesoft.swing.JideSplitButton;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.controller.PortfolioActionManager;

import java.awt.Dimension;

import javax.swing.SwingConstants;

/**
 * Split button associated to the Assignments Panel
 */
public class AssignmentsPaneOptionsButton extends JideSplitButton
{

    private static final long serialVersionUID = 892697652839377780L;

    // Respective application
    private final PortfolioApplication mApp;

    // Actions Manager
    private final PortfolioActionManager mActionManager;

    public AssignmentsPaneOptionsButton(IApplication aApplication)
    {
        super(aApplication.getResourceManager().getImageIcon("app.panel.assignments.optionsButton.icon"));
        // The cast throws ClassCastException for any other IApplication.
        mApp = (PortfolioApplication) aApplication;

        mActionManager = (PortfolioActionManager) mApp.getActionManager();

        setHorizontalAlignment(SwingConstants.CENTER);
        setMinimumSize(new Dimension(0, 0));
        // fillOptionsMenu reads mActionManager, so it must run after that field is assigned above.
        fillOptionsMenu();
        // Always opens the dropdown, even when the button face is clicked.
        setAlwaysDropdown(true);
        setName(mApp.getResourceManager().lookupMessage("app.panel.assignments.optionsButton.name"));
    }

    private void fillOptionsMenu()
    {
        // Menu items appear in the order they are added here.
        add(new JTIMenuItem(mActionManager.getAction("action.portfolio.openForReview")));
        add(new JTIMenuItem(mActionManager.getAction("action.portfolio.redistributeAssignment")));
        add(new JTIMenuItem(mActionManager.getAction("action.portfolio.removeAssignment")));
        add(new JTIMenuItem(mActionManager.getAction("action.portfolio.renameAssignment")));
    }

}
