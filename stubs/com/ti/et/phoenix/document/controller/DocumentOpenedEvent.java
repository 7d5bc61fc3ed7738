/*
 * Stand-in for the document engine's event that a document was opened.
 */
package com.ti.et.phoenix.document.controller;

import java.util.EventObject;

/**
 * A document was opened.
 */
public class DocumentOpenedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DocController currentNspireWindow;

    /**
     * @param currentNspireWindow the controller of the document
     */
    public DocumentOpenedEvent(Object source, DocController currentNspireWindow) {
        super(source);
        this.currentNspireWindow = currentNspireWindow;
    }

    /** @return the controller of the document */
    public DocController getCurrentNspireWindow() {
        return currentNspireWindow;
    }
}
