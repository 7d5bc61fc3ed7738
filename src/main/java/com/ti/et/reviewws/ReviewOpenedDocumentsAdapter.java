/*
 * Supplies the opened-documents manager with review-specific pieces: the application's focus
 * manager and window menu, the more-documents action key, and display text used when there is no
 * document. It also toggles the actions that need an open document.
 */
package com.ti.et.reviewws;

import com.ti.et.app.actions.view.JTIMenu;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.controller.IOpenedDocumentsAdapter;
import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.utils.MessageUtils;
import com.ti.et.reviewws.view.ReviewMenuBar;

public class ReviewOpenedDocumentsAdapter implements IOpenedDocumentsAdapter {
    private ReviewApplication mApp = null;

    public ReviewOpenedDocumentsAdapter(ReviewApplication app) {
        this.mApp = app;
    }

    public IDocFocusManager getFocusManager() {
        // The cast requires the review focus manager to implement IDocFocusManager.
        return (IDocFocusManager)this.mApp.getFocusManager();
    }

    public JTIMenu getWindowMenu() {
        // Assumes the perspective's menu bar is a ReviewMenuBar and fetches the window menu by its
        // key.
        return ((ReviewMenuBar)this.mApp.getPerspective().getMenuBar()).getMenu("menu.review.window");
    }

    public ADocumentApplication getApp() {
        return this.mApp;
    }

    public String getMoreDocumentsActionKey() {
        return "action.review.moreDocumentsAction";
    }

    public String getNullDocumentNameToDisplay() {
        return MessageUtils.lookupMessage("ReviewWindow.inDocBrowser.docName");
    }

    public String getNullDocumentTooltipToDisplay() {
        return MessageUtils.lookupMessage("ReviewWindow.inDocBrowser.menuItem");
    }

    /**
     * Enables or disables the save-to-portfolio, close and save-as-TNS actions together, all with
     * the single flag.
     */
    public void updateDocumentDependentMenus(boolean enable) {
        this.mApp.getActionManager().getAction("action.review.saveToPortfolio").setEnabled(enable);
        this.mApp.getActionManager().getAction("action.review.close").setEnabled(enable);
        this.mApp.getActionManager().getAction("action.review.saveQPasTNS").setEnabled(enable);
    }
}
