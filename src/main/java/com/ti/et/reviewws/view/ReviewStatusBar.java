/*
 * Status bar for the review workspace: an application state item next to either a slider card
 * panel or a data-view switcher. The constructor gets listener iterators from the application's
 * focus manager, builds the items, adds the master-document layout and subscribes itself to
 * document, document-mode and card-selection events. Document mode picks the scale or boldness
 * slider card, and card selection switches between the master and aggregate layouts. Closing a
 * document resets the master layout and disables both sliders.
 */
package com.ti.et.reviewws.view;

import com.ti.et.phoenix.app.controller.ADocumentActionManager;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentMode;
import com.ti.et.phoenix.document.controller.DocumentModeChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentModeListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentModeListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.phoenix.statusBar.AppStatusBar;
import com.ti.et.phoenix.statusBar.ApplicationStateBarItem;
import com.ti.et.phoenix.statusBar.BoldnessSliderStatusBarItem;
import com.ti.et.phoenix.statusBar.ScaleSliderStatusBarItem;
import com.ti.et.phoenix.utils.UserPropertyManagement;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedEvent;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListener;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListenerIterator;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class ReviewStatusBar extends AppStatusBar implements DocumentModeListenerInterface, DocumentListenerInterface, CardSelectedListener {

	private static final long serialVersionUID = 3948050601131461608L;

	private ApplicationStateBarItem appStatusItem;
	private ReviewApplication mApp;

	private JPanel slidersPanel;
	private ScaleSliderStatusBarItem scaleSliderItem;
	private BoldnessSliderStatusBarItem boldnessSliderItem;
	private DataViewSwitcherStatusBarItem dataViewSwitcherStatusBarItem;	

	private DocumentModeListenerIterator mDocumentModeListenerIterator;
	private DocumentListenerIterator mDocumentListenerIterator;
	private CardSelectedListenerIterator mCardSelectedListenerIterator;

	/**
	 * Card names registered in slidersPanel and passed to CardLayout.show.
	 */
	private final String BOLD_STRING = "BOLD";
	private final String SCALE_STRING = "SCALE";

	public ReviewStatusBar(ReviewApplication mApp) {
		this.mApp = mApp;
		mDocumentModeListenerIterator = this.mApp.focusManager().getDocumentModeListenerIterator();
		mDocumentListenerIterator = this.mApp.focusManager().getDocumentListenerIterator();
		ReviewFocusManager rfm = (ReviewFocusManager)this.mApp.focusManager();
		mCardSelectedListenerIterator = rfm.getCardSelectedListenerIterator();
		initStatusBarItems();
		addMasterDocumentComponents();
		registerListeners();

		setOpaque(false);
	}

	private void initStatusBarItems() {
		appStatusItem = new ApplicationStateBarItem(mApp);
		scaleSliderItem = new ScaleSliderStatusBarItem(mApp);
		boldnessSliderItem = new BoldnessSliderStatusBarItem(mApp);
		slidersPanel = new JPanel(new CardLayout());
		slidersPanel.add(boldnessSliderItem, BOLD_STRING);
		slidersPanel.add(scaleSliderItem, SCALE_STRING);
		String viewProp = UserPropertyManagement.getUserProperty("view");
		CardLayout slidersLayout = (CardLayout) slidersPanel.getLayout();
		// Only a "view" user property exactly equal to "normal" shows the boldness slider at
		// start; a missing or different value shows the scale slider.
		if (viewProp != null && viewProp.equals("normal")) {
			slidersLayout.show(slidersPanel, BOLD_STRING);
		} else {
			slidersLayout.show(slidersPanel, SCALE_STRING);
		}
		
		// Both sliders stay disabled until a non-aggregate card selection enables them.
		boldnessSliderItem.setEnabled(false);
		scaleSliderItem.setEnabled(false);
		// Created now but added only by addAggregateComponents.
		dataViewSwitcherStatusBarItem = new DataViewSwitcherStatusBarItem(mApp);
	}

	private void addMasterDocumentComponents() {
		add(appStatusItem, "vary");
		add(slidersPanel, "flexible");
	}
	
	private void addAggregateComponents() {
		add(appStatusItem, "vary");
		add(dataViewSwitcherStatusBarItem, "flexible");
	}

	private void registerListeners() {
		mDocumentModeListenerIterator.addDocumentModeListenerInterface(this);
		mCardSelectedListenerIterator.addCardSelectedListener(this);
		mDocumentListenerIterator.addDocumentListenerInterface(this);
	}

	/** DocumentModeListener interface */
	@Override
	public void documentModeChanged(final DocumentModeChangedEvent dce) {
		DocumentMode mode = dce.getDocumentMode();
		CardLayout slidersLayout = (CardLayout) slidersPanel.getLayout();
		// Device mode shows the scale slider and every other mode shows boldness; documentChanged
		// applies the same rule.
		if (mode.isDeviceMode()) {
			slidersLayout.show(slidersPanel, SCALE_STRING);
		} else {
			slidersLayout.show(slidersPanel, BOLD_STRING);
		}
	}

	@Override
	public void cardSelectedChange(final CardSelectedEvent cse) {
		refresh();
		// Selection type "aggregate_card" gets the aggregate layout with the switcher enabled. Any
		// other type gets the master layout, and the document mode actions and both sliders are
		// enabled again.
		if (cse.getCurrentSelectionType().equals("aggregate_card")){
			addAggregateComponents();
			dataViewSwitcherStatusBarItem.setEnabled(true);
		} else {
			addMasterDocumentComponents();
			mApp.getActionManager().enableActions(ADocumentActionManager.docModeActions);
			boldnessSliderItem.setEnabled(true);
			scaleSliderItem.setEnabled(true);
		}
		// The set of child components has changed, so the parent is re-laid out and repainted;
		// this requires the bar to already be inside a container.
		getParent().validate();
		getParent().repaint();
	}

	@Override
	public void documentChanged(DocumentChangedEvent e) {
		// An event without a current window leaves the visible slider card unchanged.
		if (e.getCurrentNspireWindow() != null) {
			DocumentMode newMode = e.getCurrentNspireWindow().getDocumentMode();
			CardLayout slidersLayout = (CardLayout) slidersPanel.getLayout();
			if (newMode.isDeviceMode()) {
				slidersLayout.show(slidersPanel, SCALE_STRING);
			} else {
				slidersLayout.show(slidersPanel, BOLD_STRING);
			}
		}
	}

	@Override
	public void documentOpened(DocumentOpenedEvent e) {
		//do nothing
		
	}

	@Override
	public void documentClosed(DocumentClosedEvent e) {
		// Runs on every close, even when other documents stay open, and disables both sliders
		// until the next non-aggregate card selection.
		setStatusBarInitState();
		boldnessSliderItem.setEnabled(false);
		scaleSliderItem.setEnabled(false);
	}
	
	public void setDataViewButtonVisible(String id, boolean visible) {
		dataViewSwitcherStatusBarItem.setDataViewButtonVisible(id, visible);
	}
	private void setStatusBarInitState() {
		refresh();
		addMasterDocumentComponents();
	}

}
