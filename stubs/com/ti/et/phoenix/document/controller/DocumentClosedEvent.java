/*
 * Stand-in for the document engine's event that a document was closed.
 */
package com.ti.et.phoenix.document.controller;

import java.util.EventObject;

/**
 * A document was closed.
 */
public class DocumentClosedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DocController currentNspireWindow;

    /**
     * @param currentNspireWindow the controller of the document
     */
    public DocumentClosedEvent(Object source, DocController currentNspireWindow) {
        super(source);
        this.currentNspireWindow = currentNspireWindow;
    }

    /** @return the controller of the document */
    public DocController getCurrentNspireWindow() {
        return currentNspireWindow;
    }
}
