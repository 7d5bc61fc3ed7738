package com.ti.et.reviewws.pagesorter.controller;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.pagesorter.view.ACardStackViewer;
import com.ti.et.phoenix.pagesorter.view.MiniCardPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The main listener for all of the control on the PageSorter.
 * 
 */
public class ReviewPageSorterPopupListener extends MouseAdapter {
	private ACardStackViewer cardStackViewer;

	/**
	 * sets the cardStackViewer
	 * 
	 * @param cardStackViewer
	 */
	public ReviewPageSorterPopupListener(ACardStackViewer cardStackViewer) {

		this.cardStackViewer = cardStackViewer;
	}

	/**
	 * pass the event to the PopupMenu handler
	 */
	public void mousePressed(MouseEvent e) {

		handlePopup(e);
	}

	/**
	 * pass the event to the PopupMenu handler
	 */
	public void mouseReleased(MouseEvent e) {

		// Release is ignored while a modal dialog is open; press is not, so a press still moves
		// the tree selection.
		if ( ApplWrapper.getModalDialogCount() == 0 ) {	
			handlePopup(e);
		}
	}
	
	/**
	 * This is called to handle a popup event.
	 * 
	 * @param e mouse event
	 */
	private void handlePopup(MouseEvent e) {

		DefaultMutableTreeNode selNode = null;
		JTree cardStackTree = cardStackViewer.getCardStackTree();
		
		// What are they right clicking on?
		TreePath selectedPath = cardStackTree.getClosestPathForLocation(e
				.getX(), e.getY());
		
		JPopupMenu popup;
		// Built on every call but never passed to either menu.
		String[] disableActions = { "action.Rename" };

		if (selectedPath != null) {
			selNode = (DefaultMutableTreeNode) selectedPath
					.getLastPathComponent();
			// Navigation happens before the menu state is updated so the popup's enabled actions
			// match the node under the pointer.
			cardStackViewer.gotoPath(selectedPath);

			if (selNode.getUserObject() instanceof MiniCardPanel) {
                cardStackViewer.focusCardInViewer();
				cardStackViewer.setLastFocusedComponent(cardStackTree);
				cardStackViewer.updateCurrentCardIndex();
				cardStackViewer.updateMenuState();
                if (e.isPopupTrigger()) {
                	popup = cardStackViewer.getCardTreeMenu();
                    // The page sorter panel is looked up by the current perspective key plus
                    // "pagesorter" and given focus before the popup shows, so menu actions act on
                    // the sorter.
                    cardStackViewer.getApp().getPerspective().getPanel(
                            Application.getINSTANCE().getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey() + "pagesorter"
                        ).requestFocusInWindow();
                	popup.show(e.getComponent(), e.getX(), e.getY());            
                }
			} else {
				// on mouse click 2, invoke or dismiss Accordian effect.
				if (e.getClickCount() == 2) {
					if (!cardStackTree.isCollapsed(selectedPath)) {
						cardStackTree.collapsePath(selectedPath);
					} else {
						cardStackTree.expandPath(selectedPath);
					}
				}
                
				cardStackViewer.setLastFocusedComponent(cardStackTree);
				cardStackViewer.updateMenuState();
				
				// The popup trigger is checked on both press and release because platforms differ
				// on which event carries it.
				if (e.isPopupTrigger())
					cardStackViewer.getProblemTreeMenu().show(
							e.getComponent(), e.getX(), e.getY());
			}
		}
	}
}
