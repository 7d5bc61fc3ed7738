/*
 * Holds the context-menu actions for the activity extension now shown, and refreshes the menu view
 * whenever that changes. The list is the extension's own actions, or a shared empty list when
 * there is no extension or it is an internal plugin. Selecting the master card, or a card with no
 * document controller, clears it. The constructor registers for card selection events with the
 * application's focus manager.
 */
package com.ti.et.reviewws.model;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.et.reviewws.IActiveExtensionListener;
import com.ti.et.reviewws.IReviewWSInternalPlugin;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedEvent;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListener;
import com.ti.et.reviewws.view.ContextMenuPanel;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

public class AnalysisToolsModel implements 
		IActiveExtensionListener,
		CardSelectedListener 
		{
	
	private List<Action> emptyActionList = new ArrayList<Action>();
	private ContextMenuPanel myView;
	private List<Action> actionList;
	private IActivityExtension extensionShowing = null;
	private ReviewApplication mApp;

	public AnalysisToolsModel(ContextMenuPanel myView, ReviewApplication mApp) {
		this.mApp = mApp;
		this.myView = myView;
		this.actionList = emptyActionList;
        // The cast requires the application's focus manager to be a ReviewFocusManager, otherwise
        // a ClassCastException is thrown.
        ReviewFocusManager focusManager = (ReviewFocusManager) mApp.getFocusManager();
        focusManager.getCardSelectedListenerIterator().addCardSelectedListener(this);
	}

	public void activeExtensionChanged(IActivityExtension extension) {
	  updateMenu(extension);		
	}

	public List<Action> getActionList() {
		return actionList;
	}

	public void cardSelectedChange(CardSelectedEvent event) {
		String currentSelectionType = event.getCurrentSelectionType();
		// Any other selection leaves the current menu and extension untouched.
		if (currentSelectionType.equals("master_card") || event.getCurrentDocController()== null)
		{
			updateMenu(null);
		}
		
	}

  public IActivityExtension getExtensionShowing() {
    return extensionShowing;
  }

  private void updateMenu(IActivityExtension extension) {
    this.extensionShowing  = extension;
    if (extension == null || extension instanceof IReviewWSInternalPlugin)
		{
			this.actionList = this.emptyActionList;
		}
		else {
			this.actionList = extension.getActions();
		}
		this.myView.refresh();
  }
	
}
