package com.ti.et.reviewws.pagesorter.controller;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.pagesorter.view.ACardStackViewer;
import com.ti.et.phoenix.pagesorter.view.MiniCardPanel;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.pagesorter.view.MiniDataPanel;
import com.ti.et.reviewws.pagesorter.view.ReviewCardStackViewer;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class ReviewCardSelectionListener implements TreeSelectionListener {

	private ReviewCardStackViewer cardStackViewer;
	private ReviewDocument reviewDocument;
	private DocController docController;	
	

	/**
	 * The viewer must be a ReviewCardStackViewer and its document a ReviewDocument, or the casts
	 * throw ClassCastException at construction.
	 */
	public ReviewCardSelectionListener(ACardStackViewer cardStackViewer) {
		this.cardStackViewer = (ReviewCardStackViewer) cardStackViewer;
		this.reviewDocument = (ReviewDocument) cardStackViewer.getDocument();
		this.docController = reviewDocument.getWnd();
	}


	/**
	 * Action taken on selection changed. All of the logic for selection is handled
	 * here.
	 */
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode selNode = null;

		// The old lead path is used only to ignore a re-selection of the same path, which would
		// otherwise navigate and repaint twice.
		TreePath oldPath = e.getOldLeadSelectionPath();
		TreePath newPath = e.getNewLeadSelectionPath();

		if (null != newPath) {
			selNode = (DefaultMutableTreeNode) newPath.getLastPathComponent();
		}	
		// if no selection return
		if (selNode == null) {
			return;
		}

		// if path is the same return	
		if (oldPath != null && oldPath.equals(newPath)) {
			return;
		}		
		// get the TreeNode Value
		Object o = selNode.getUserObject();
		
		if (o instanceof MiniCardPanel 
				|| o instanceof MiniDataPanel 
		) {
			// The index is read before and after setRelativeIndexFromPath so the document only
			// navigates when that call actually moved the current card.
			int cardIndex = cardStackViewer.getLastSelectedItem();
                        // we have to set this. So we can get the POSITION Number.
			cardStackViewer.setRelativeIndexFromPath(selNode);
			
			//The next two level nodes might offset this
			int newCardIndex = cardStackViewer.getLastSelectedItem();
			if (cardIndex != newCardIndex){
				ReviewDocument doc = (ReviewDocument) docController.getDocument();
				doc.goToCard(newCardIndex);
			}

			//The user selected a mini Card panel so now we want to display
			//Get to the top level node and and lastMini.
			if (o instanceof MiniCardPanel ) {
				// Only MiniCardPanel nodes record the last mini panel; a MiniDataPanel changes the
				// card but leaves that record as it was.
				cardStackViewer.setLastMiniCardPanel(cardStackViewer.getRelativePathIndex(selNode));	
			}

			docController.getCardArea().udpateVbar();
			
		}else {
			// Any other node is treated as a top-level problem node; getIndex returns -1 if it is
			// not a direct child of the root, which never equals a problem id that starts at 1.
			int relativeCardIndex = cardStackViewer.getRoot().getIndex(selNode);
			// Only do work if the card in question is not already current.
			if (cardStackViewer.getProblemId() != relativeCardIndex + 1)
			{
				// navigate to a student work document (and preserve selection).
				DefaultMutableTreeNode currentChild = selNode.getChildCount() > 0
						? (DefaultMutableTreeNode)selNode.getFirstChild() : null;
				if (currentChild != null){
					// Card focus is off while navigating to the first child so the jump does not
					// steal focus from the tree, and is turned back on afterwards.
					cardStackViewer.setFocusOnSelectCard(false);
					reviewDocument.goToCard(cardStackViewer.getRelativePathIndex(currentChild));
					cardStackViewer.setLastMiniCardPanel(cardStackViewer.getRelativePathIndex(currentChild));
					cardStackViewer.setFocusOnSelectCard(true);
					docController.getCardArea().udpateVbar();
				}
			}

		}
		// update the ui.
		cardStackViewer.getCardStackTree().repaint();
	}
}
