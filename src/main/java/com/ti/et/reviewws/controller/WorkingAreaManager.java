package com.ti.et.reviewws.controller;

import com.ti.et.assessment.ItemId;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.view.CardArea;
import com.ti.et.phoenix.document.view.tabbedViewer.TabDocComponent;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.reviewws.ActivityDocumentModel;
import com.ti.et.reviewws.ActivityGridViewer;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedEvent;
import com.ti.et.reviewws.pagesorter.controller.CardSelectedListenerIterator;
import com.ti.et.reviewws.view.ReviewFocusManager;

/**
 * Brings a central place to manage showing an aggregate view and a master card in the
 * CardArea of the working area.
 */
public class WorkingAreaManager {
    private CardSelectedListenerIterator cardSelectedListenerIterator;
    private ReviewApplication           reviewApplication;
    private ActivityGridViewer          activityGridViewer;
    private ReviewFocusManager          reviewFocusManager;
    
    /**
     * Brings a central place to manage showing an aggregate view and a master card in the
     * CardArea of the working area.
     * @param reviewApp Review Application 
     */
    public WorkingAreaManager(ReviewApplication reviewApp) {
        reviewApplication = reviewApp;
        activityGridViewer = reviewApplication.getActivityGridViewer();
        reviewFocusManager = (ReviewFocusManager) reviewApplication.getFocusManager();
        cardSelectedListenerIterator = reviewFocusManager.getCardSelectedListenerIterator();
    }

    /**
     * Load a master card in the default view area
     * @param docController Associated document controller object
     * @param slidePosition The slide to use as master card
     * @param itemGuid The unique GUID of the item we are switching to
     * @return An int returned from DoCommand()
     */
    public int showMasterCard(DocController docController, int slidePosition, ItemId itemGuid) {
        // Returns 0 without doing anything when the document is not focused or the review
        // perspective is not active.
        if (!this.shouldShow(docController)) return(0);
        // The active item is set before the swap so listeners of the event below see the new item.
        ActivityDocumentModel.setActiveGuid( 
            ((ReviewDocument)docController.getDocument()).getActivityDocumentModel(), itemGuid );
                
        TabDocComponent tabDocComponent = docController.getDocComponent();
        CardArea ca = tabDocComponent.getComponent();
        
        // The card viewer's pane replaces whatever the card area showed before, such as the
        // aggregate grid.
        ca.setInternalComponent(docController.getCardViewer().getContentPane());
        // The "master_card" tag lets listeners tell this view from "aggregate_card".
        CardSelectedEvent event = new CardSelectedEvent(this, 0, 
            "master_card", null, docController);
        cardSelectedListenerIterator.fireCardSelectedChange(event);
        tabDocComponent.update();
        tabDocComponent.setDefaultFocusComponent(ca);
    
        // validate() must come before repaint() so the new child is laid out before it is drawn.
        ca.validate();
        ca.repaint();
        
        // 2008: native command that moves to the given page
        return(ApplWrapper.DoCommand(docController.getExecContext().getId(), 
            2008, slidePosition));
    }
        
    /**
     * Show the aggregate view in the CardArea for the document
     * @param docController Associated document controller object
     * @param itemGuid The unique GUID of the item we are switching to
     * @return 1 if the view was shown, else 0
     */
    public int showReviewData(DocController docController, ItemId itemGuid) {
        // Returns 0 without doing anything unless this document is focused and the review
        // perspective is current.
        if (!this.shouldShow(docController)) return(0);
        ActivityDocumentModel.setActiveGuid( 
            ((ReviewDocument)docController.getDocument()).getActivityDocumentModel(), itemGuid );
        
        TabDocComponent tabDocComponent = docController.getDocComponent();
        CardArea ca = tabDocComponent.getComponent();
    
        // There is only one grid viewer, owned by the application; showing it here moves it into
        // this document's card area.
        ca.setInternalComponent(activityGridViewer.getViewerComponent());
        CardSelectedEvent event = new CardSelectedEvent(this, 0, 
            "aggregate_card", null, docController);
        cardSelectedListenerIterator.fireCardSelectedChange(event);
        tabDocComponent.update();
        tabDocComponent.setDefaultFocusComponent(ca);
    
        ca.validate();
        ca.repaint();
        
        // Gives 1 on success, unlike showMasterCard, which passes back the native command's
        // result.
        return(1);
    }
        
        /**
         * See if this document should be shown.
         * @param docController
         * @return true if it should be shown, else false
         */
        private boolean shouldShow(DocController docController) {

            // With no focused document nothing is shown, which also keeps the equals call below
            // from running on null.
            if (reviewFocusManager.getCurrentDocController() == null)
                return(false);
            // Both conditions must hold: the document must be the focused one and the perspective
            // key must be "review".
            if (!reviewFocusManager.getCurrentDocController().equals(docController)
                || !reviewApplication.getParentApp().getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey().equals("review"))
                return(false);
            return(true);
        }
    }
