package com.ti.et.reviewws.view;

import com.jidesoft.swing.JideSplitButton;
import com.jidesoft.utils.ActionSupportForJDK5;
import com.ti.education.nspirejdk.utils.UIUtils;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.app.actions.view.JTIToggleButtonMenuItem;
import com.ti.et.phoenix.app.IApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.contributionListPlugin.ActivityTableExtension;
import com.ti.et.reviewws.contributionListPlugin.view.IContributionTableToolbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * This will be contained within the cpane item within the scroll pane that contains selected
 * activity's contribution model. It should contain options for: 1) Selecting views 2) Marking cards correct/incorrect 3)
 * Column filtering
 **/
public class ContributionsToolbar extends JPanel implements IContributionTableToolbar {

    private static final long serialVersionUID = 1L;

    private ActivityTableExtension activityExtension;
    private IApplication mApp;

    private JCheckBox checkShowResponses;

    private JideSplitButton optionsSplitButton;
    private JTIToggleButtonMenuItem timeColumnMenuItem = null;

    public ContributionsToolbar(ActivityTableExtension extension) {
        // The application is taken from ReviewWSAPI, not passed in, so it must be set up before
        // this toolbar is built.
        this.mApp = ReviewWSAPI.getApplication();
        this.activityExtension = extension;
        init();
    }

    private void init() {
        setLayout(new BorderLayout());
        setName(UIUtils.getUIObjectName("cpane", mApp.getResourceManager().lookupMessage(
            "action.review.contributionTableOptions.name")));
        // The checkbox is added to this panel inside createCheckBox, so it sits in the default
        // BorderLayout center while the split button goes to the east.
        checkShowResponses = createCheckBox(activityExtension.getAction("action.review.showResponses"));

        // Create a split button with some default options
        optionsSplitButton = createJideSplitButton("action.review.contributionTableOptions");
        addMenuActions();
        add(optionsSplitButton, BorderLayout.EAST);
    }

    /**
     * @return The order in which components should traverse focus
     */
    public Vector<Component> getFocusTraversalOrder() {
        Vector<Component> focusOrderVector = new Vector<Component>();

        // The checkbox is always first in the focus order; the split button is listed only while
        // it is enabled, so the returned list holds one or two components.
        focusOrderVector.add(checkShowResponses);

        if (optionsSplitButton.isEnabled()) {
            focusOrderVector.add(optionsSplitButton);
        }
        return focusOrderVector;
    }

    /**
     * Update whether or not the time column menu item is visible.
     * 
     * @param visible
     *            Whether or not the time column option should be visible.
     */
    public void setTimeColumnButtonVisible(boolean visible) {
        // Throws a NullPointerException only if called before init; the constructor always sets
        // the item.
        this.timeColumnMenuItem.setVisible(visible);
    }

    private void addMenuActions() {

        // The time-column item is kept in a field so its visibility can be switched later; the
        // same instance is added to the split button below.
        this.timeColumnMenuItem =
            createToggleMenuItemFromAction((Action) activityExtension.getAction("action.review.showTimeColumn"));

        // The show-responses action drives both this toggle item and the standalone checkbox, so
        // the two share state through the action.
        this.optionsSplitButton.add(createToggleMenuItemFromAction((Action) activityExtension
            .getAction("action.review.showResponses")));
        this.optionsSplitButton.addSeparator();
        this.optionsSplitButton.add(createToggleMenuItemFromAction((Action) activityExtension
            .getAction("action.review.showNameColumn")));
        this.optionsSplitButton.add(createToggleMenuItemFromAction((Action) activityExtension
            .getAction("action.review.showResponseColumn")));
        this.optionsSplitButton.add(this.timeColumnMenuItem);
        this.optionsSplitButton.addSeparator();
        this.optionsSplitButton.add(getMenuItem(activityExtension.getAction("action.review.selectAll")));
        this.optionsSplitButton.add(getMenuItem(activityExtension.getAction("action.review.showSelected")));
        this.optionsSplitButton.add(getMenuItem(activityExtension.getAction("action.review.hideSelected")));
        this.optionsSplitButton.addSeparator();
        this.optionsSplitButton.add(getMenuItem(activityExtension.getAction("action.review.markCorrect")));
        this.optionsSplitButton.add(getMenuItem(activityExtension.getAction("action.review.markIncorrect")));
    }

    // Enable or disable the split button
    public void setOptionMenuEnabled(boolean isEnabled) {
        this.optionsSplitButton.setEnabled(isEnabled);
    }

    // Wrap the given extension action in a JTIMenuItem
    private JTIMenuItem getMenuItem(MasterBaseAbstractAction extensionAction) {
        return new JTIMenuItem(extensionAction);
    }

    // Create and return a JideSplitButton object
    private JideSplitButton createJideSplitButton(String name) {
        JideSplitButton splitButton =
            new JideSplitButton(mApp.getResourceManager().getImageIcon(name + ".smallIcon"));
        splitButton.setToolTipText(mApp.getResourceManager().lookupMessage(name + ".text"));
        // Must append a unique UIObjectName to the internal name as required
        splitButton.setName(UIUtils.getUIObjectName("cpane", mApp.getResourceManager().lookupMessage(
            name + ".name")));
        // Always-dropdown makes every click open the option list rather than run a default action.
        splitButton.setAlwaysDropdown(true);
        return splitButton;
    }

    private JTIToggleButtonMenuItem createToggleMenuItemFromAction(Action action) {
        JTIToggleButtonMenuItem menuItem = new JTIToggleButtonMenuItem((MasterBaseAbstractAction) action);
        // install arrowkeynavigation (up/down/left/right)
        ActionSupportForJDK5.install(menuItem);
        return menuItem;
    }

    // Create a JCheckBox object from the given action.
    private JCheckBox createCheckBox(Action action) {
        JCheckBox check = new JCheckBox(action);
        check.setText((String) action.getValue(Action.NAME));
        // Get the object name from the menu item and apply it as a JComponent name
        UIUtils.setComponentName(check, action.getValue("ObjectName").toString());
        check.setOpaque(false);
        check.setFocusPainted(true);
        check.setMargin(new Insets(4, 4, 4, 4));
        // Make sure new changes are reflected
        check.validate();

        add(check);

        // installed for checkbox to have Arrow key navigation (up/down/left/right)
        ActionSupportForJDK5.install(check);
        return check;
    }

}
