package com.ti.et.reviewws.controller;

import com.ti.et.phoenix.document.controller.DocController;

import java.util.EventObject;

/**
 * A class record was opened for review.
 */
public class ReviewDocumentOpenedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final int id;
    /**
     * Transient, so the controllers are not serialized and are null in an event that has been
     * deserialized.
     */
    private final transient DocController currentDocController;
    private final transient DocController lastDocController;

    /**
     * @param id the kind of event; 0
     * @param currentDocController the controller of the document opened
     * @param lastDocController the controller of the document that showed before, or null
     */
    public ReviewDocumentOpenedEvent(Object source, int id, DocController currentDocController,
            DocController lastDocController) {
        super(source);
        this.id = id;
        this.currentDocController = currentDocController;
        this.lastDocController = lastDocController;
    }

    /** @return the controller of the document opened */
    public DocController getCurrentDocController() {
        return currentDocController;
    }

    @Override
    public String toString() {
        // The current controller must not be null for this to work; the last one may be null.
        return "review document opened (" + id + "): " + currentDocController.getTitle()
                + (lastDocController == null ? "" : " after " + lastDocController.getTitle());
    }
}
