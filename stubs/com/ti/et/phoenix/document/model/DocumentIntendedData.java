/*
 * Stand-in for the document engine's record of the size a document is made for: a handheld's
 * screen or a computer's window, which the engine saves in the document. Stand-in documents keep
 * no size, so the record only holds it while the document is open.
 */
package com.ti.et.phoenix.document.model;

/**
 * The size a document is made for.
 */
public class DocumentIntendedData {

    private boolean computerSize;

    /**
     * Records the size the document is made for, as it is about to be saved.
     *
     * @param document the document
     * @param computerSize true for a computer's window, false for a handheld's screen
     */
    public void updateDocumentIntendedSize(Document document, boolean computerSize) {
        this.computerSize = computerSize;
    }
}
