/*
 * Builds the review workspace toolbar from actions held by the application's action manager. The
 * constructor only sets the resource key and, except on Mac, a default preferred size. init must
 * be called afterwards to add the controls in display order. Optional debugging buttons are added
 * only when the ResponseSimulator system property is non-empty, and the document view menu comes
 * last at the trailing end.
 */
package com.ti.et.reviewws.view;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideMenu;
import com.jidesoft.utils.ActionSupportForJDK5;
import com.ti.et.phoenix.app.view.DocumentViewChooser;
import com.ti.et.phoenix.toolpalette.PhxToolBar;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;
import com.ti.et.reviewws.ReviewApplication;

import java.awt.Insets;

import javax.swing.Action;
import javax.swing.JCheckBox;

/**
 * Toolbar for the Review workspace
 * 
 */
public class ReviewToolBar extends PhxToolBar {

	private static final long serialVersionUID = 1L;

	/** App Instance */
	private ReviewApplication mApp;
	
	private JideMenu docViewButton;

	/**
	 * Constructor .
	 * 
	 * @param app
	 *            Review application
	 */
	public ReviewToolBar(ReviewApplication app) {
		super("app.panel.review.toolBar");
		mApp = app;
		
		if (!PlatformManagementFactory.isMac()) {
			setPreferredSize(defualtToolBarDimension);
		}
		
	}

	/**
	 * Creates and adds toolbar buttons from the ToolbarActions
	 * 
	 */
	public void init() {

		
		mApp.getMainFrame().getAppToolBar().addAppToolBarItems(this, mApp.getActionManager().getAction("action.captureSelectedHandheld"));
		JideButton pollButton = this.createJideButton("action.navigatorws.file.startStopPoll");
		// The label is set directly from the action's NAME value.
		pollButton.setText((String)mApp.getActionManager().getAction("action.navigatorws.file.startStopPoll").getValue(Action.NAME));
		ActionSupportForJDK5.install(pollButton);
		addSeparator();
		
		createJideButton("action.review.saveToPortfolio");
		addSeparator();
		
		createJideButton("action.review.copy");
		addSeparator();
		
		createCheckBox("action.review.showCorrect");
	
		addSeparator();
		
		createJideButton("action.review.prevItem");
		createJideButton("action.review.nextItem");
		
		// Add open button (and related separator) for debugging only if there
		// is a -DResponseSimulator=<arg> specified when Review workspace was started.
		if ((System.getProperty("ResponseSimulator") != null) && (System.getProperty("ResponseSimulator").length() > 0)) {
			addSeparator();

			JideButton openButton = createJideButton("action.review.open");

			openButton.setText(mApp.getResourceManager().lookupMessage("action.review.open.text"));
			createJideButton("action.openDocument");
			
			createJideButton("action.review.addTile");
			createJideButton("action.review.closeTile");
			
		}
		
		docViewButton = new DocumentViewChooser(mApp, false).getDocumentViewMenu();
		docViewButton.setMargin(new Insets(4, 4, 4, 4));
		setStretch(true);
		
		// addExpansion inserts filler, so the view menu added after it sits at the far end of the
		// bar.
		addExpansion();
		
		add(docViewButton);

	}
	
	private JideButton createJideButton(String actionName) {
		return createToolBarButton(mApp.getActionManager().getAction(actionName));
	}
	
	private JCheckBox createCheckBox(String actionName) {
		
		// The checkbox label is looked up under the action name plus ".text", for example
		// "action.review.showCorrect.text".
		JCheckBox cb = addToolbarCheckbox(mApp.getActionManager().getAction(actionName), mApp.getResourceManager().lookupMessage(actionName + ".text"));
		ActionSupportForJDK5.install(cb);
		return cb;
		
	}
}
