/*
 * Stand-in for the document engine's listener of documents being opened, changed and closed.
 */
package com.ti.et.phoenix.document.controller;

/**
 * Hears that documents are opened, changed (another one shows) and closed.
 */
public interface DocumentListenerInterface {

    void documentOpened(DocumentOpenedEvent event);

    void documentChanged(DocumentChangedEvent event);

    void documentClosed(DocumentClosedEvent event);
}
