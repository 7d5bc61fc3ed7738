/*
 * Stand-in for the document engine's event that a document's view mode changed.
 */
package com.ti.et.phoenix.document.controller;

import java.util.EventObject;

/**
 * A document changed between handheld and computer view.
 */
public class DocumentModeChangedEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final DocumentMode documentMode;

    public DocumentModeChangedEvent(Object source, DocumentMode documentMode) {
        super(source);
        this.documentMode = documentMode;
    }

    /** @return the document's view mode, as it is now */
    public DocumentMode getDocumentMode() {
        return documentMode;
    }
}
