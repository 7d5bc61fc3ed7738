/*
 * Base for actions that are enabled exactly while the focus manager's current document controller
 * holds a ReviewDocument. The constructor subscribes to the focus manager's document events, and
 * every open, change or close event recomputes the state through updateEnabled rather than reading
 * the event. getCurrentDocument returns null at each missing step: no focus manager, no current
 * controller, or a document of another type.
 */
package com.ti.et.reviewws.actions.controller;

import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentChangedEvent;
import com.ti.et.phoenix.document.controller.DocumentClosedEvent;
import com.ti.et.phoenix.document.controller.DocumentListenerInterface;
import com.ti.et.phoenix.document.controller.DocumentOpenedEvent;
import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.view.ReviewFocusManager;

/**
 * Base of the Review workspace's actions on the document it shows: they are enabled while a
 * reviewed document is shown.
 */
abstract class ReviewDocumentAction extends MasterBaseAbstractAction implements DocumentListenerInterface {

    private static final long serialVersionUID = 1L;

    protected final ReviewApplication app;

    ReviewDocumentAction(IResourceManagement rm, String key, ReviewApplication app) {
        super(rm, key);
        this.app = app;
        // Without a focus manager no document events ever arrive, and getCurrentDocument stays
        // null, so the action remains disabled.
        ReviewFocusManager focusManager = (ReviewFocusManager) app.getFocusManager();
        if (focusManager != null) {
            focusManager.getDocumentListenerIterator().addDocumentListenerInterface(this);
        }
        // This runs before a subclass constructor body, so an override of updateEnabled or
        // setEnabled sees only app set. SaveQPasTNSAction's override reads only app through
        // getCurrentDocument.
        updateEnabled();
    }

    /** @return the reviewed document shown, or null */
    protected ReviewDocument getCurrentDocument() {
        ReviewFocusManager focusManager = (ReviewFocusManager) app.getFocusManager();
        DocController current = focusManager == null ? null : focusManager.getCurrentDocController();
        // instanceof is false for a null document, so no separate null check is needed.
        return current != null && current.getDocument() instanceof ReviewDocument
                ? (ReviewDocument) current.getDocument() : null;
    }

    /** Enables the action while a reviewed document is shown. */
    protected void updateEnabled() {
        setEnabled(getCurrentDocument() != null);
    }

    public void documentOpened(DocumentOpenedEvent event) {
        updateEnabled();
    }

    public void documentChanged(DocumentChangedEvent event) {
        updateEnabled();
    }

    /**
     * Closing one document while another reviewed document is current leaves the action enabled,
     * since the state is recomputed from the current controller.
     */
    public void documentClosed(DocumentClosedEvent event) {
        updateEnabled();
    }
}
