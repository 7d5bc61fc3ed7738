/*
 * Builds the portfolio toolbar. The constructor takes its title from resources and sets a
 * preferred size except on Mac. init, called afterwards, fills it. The main frame's app toolbar
 * first adds its items, given the capture action. Then come a redistribute button, a group of
 * undo, redo, cut, copy and paste buttons, and an export split button whose dropdown holds the
 * export and custom export actions. Every button comes from an action looked up by key in the
 * action manager, and separators divide the groups.
 */
package com.ti.et.portfoliows.view;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSplitButton;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.app.actions.view.JTIMenuItem;
import com.ti.et.phoenix.app.controller.IActionManager;
import com.ti.et.phoenix.toolpalette.PhxToolBar;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.utils.PortfolioGuiUtils;
import com.ti.et.resourceManagement.exports.IResourceManagement;

/**
 * Toolbar of the portfolio perspective.
 * 
 */
public class PortfolioToolBar extends PhxToolBar {

	private static final long serialVersionUID = 1L;

	/**
	 * Not final because init fetches the action manager again.
	 */
	private IActionManager mActionManager;
	private final PortfolioApplication mApp;
	private final IResourceManagement resourceManagement;

	public PortfolioToolBar(PortfolioApplication mApp) {
		super(mApp.getResourceManager().lookupMessage("jToolBar.portfolio.name"
				));
		this.mApp = mApp;
		this.mActionManager = this.mApp.getActionManager();
		resourceManagement = this.mApp.getResourceManager();

		if (!PlatformManagementFactory.isMac()) {
			// defualtToolBarDimension is not declared here; off Mac it fixes the preferred size,
			// and on Mac the layout's own size is used.
			setPreferredSize(defualtToolBarDimension);
		}

	}

	public void init() {
		// Fetched again so the buttons bind to the action manager the application holds when init
		// runs.
		this.mActionManager = mApp.getActionManager();

		mApp.getMainFrame().getAppToolBar().addAppToolBarItems(this,
				mActionManager.getAction("action.captureSelectedHandheld"));
		
	

		new JideButton();
		// add a separator
		addSeparator();

		JideButton redistributeButton = addJideButton(mActionManager
				.getAction("action.portfolio.redistributeToClass"));

		// add the selected icon to the button
		redistributeButton.setIcon(resourceManagement
				.getImageIcon("action.portfolio.redistributeToClass.mediumIcon"));
		// add the title
		redistributeButton.setName(resourceManagement
				.lookupMessage("action.portfolio.redistributeToClass.name"));

		// A mnemonic of 0 leaves the button without a keyboard mnemonic; the same is done for each
		// button below.
		redistributeButton.setMnemonic(0);
		
		// add a separator
		addSeparator();

		// undo
		JideButton undoButton = addJideButton(mActionManager
				.getAction("action.portfolio.undo"));
		undoButton.setIcon(mActionManager.getAction("action.portfolio.undo")
				.getToolBarIcon());
		undoButton.setName(resourceManagement
				.lookupMessage("action.portfolio.undo.name"));
		
		undoButton.setMnemonic(0);

		JideButton redoButton = addJideButton(mActionManager
				.getAction("action.portfolio.redo"));
		redoButton.setIcon(mActionManager.getAction("action.portfolio.redo")
				.getToolBarIcon());
		redoButton.setName(resourceManagement
				.lookupMessage("action.portfolio.redo.name"));

		redoButton.setMnemonic(0);

		JideButton cutButton = addJideButton(mActionManager
				.getAction("action.portfolio.cut"));
		cutButton.setIcon(mActionManager.getAction("action.portfolio.cut")
				.getToolBarIcon());
		cutButton.setName(resourceManagement
				.lookupMessage("action.portfolio.cut.name"));
		
		cutButton.setMnemonic(0);

		JideButton copyButton = addJideButton(mActionManager
				.getAction("action.portfolio.copy"));
		copyButton.setIcon(mActionManager.getAction("action.portfolio.copy")
				.getToolBarIcon());
		copyButton.setName(resourceManagement
				.lookupMessage("action.portfolio.copy.name"));
		copyButton.setMnemonic(0);

		JideButton pasteButton = addJideButton(mActionManager
				.getAction("action.portfolio.paste"));
		pasteButton.setIcon(mActionManager.getAction("action.portfolio.paste")
				.getToolBarIcon());
		pasteButton.setName(resourceManagement
				.lookupMessage("action.portfolio.paste.name"));
		pasteButton.setMnemonic(0);
		
		addSeparator();
		
		//Export data
		MasterBaseAbstractAction exportAction = this.mActionManager.getAction("action.portfolio.exportData");
		JideSplitButton exportButton = new JideSplitButton(exportAction);
		// The component name is built from the "butn" prefix and the action's "ObjectName" value.
		exportButton.setName(PortfolioGuiUtils.getUIObjectName("butn", (String)exportAction.getValue("ObjectName")));
		// Here the looked-up message is passed to createImageIcon, while the redistribute button
		// uses getImageIcon with the key.
		exportButton.setIcon(resourceManagement.createImageIcon(resourceManagement
				.lookupMessage("action.portfolio.exportData.mediumIcon")));
		// The text is cleared so only the icon shows; the label is carried by the tooltip below.
		exportButton.setText(null);
		
		// add a tool tip text
		exportButton.setToolTipText(mApp
				.getResourceManager().lookupMessage("action.portfolio.exportData.text"));

		// With always-dropdown set, a click on any part of the button opens the menu of export
		// choices.
		exportButton.setAlwaysDropdown(true);

		exportButton.add(new JTIMenuItem(mActionManager
				.getAction("action.portfolio.export")));
		exportButton.add(new JTIMenuItem(mActionManager
				.getAction("action.portfolio.customExport")));
		
		add(exportButton);
	
	
	}

	

}
