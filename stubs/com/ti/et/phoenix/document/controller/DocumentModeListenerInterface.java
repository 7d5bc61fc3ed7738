/*
 * Stand-in for the document engine's listener of documents' view modes.
 */
package com.ti.et.phoenix.document.controller;

/**
 * Hears that a document changed between handheld and computer view.
 */
public interface DocumentModeListenerInterface {

    void documentModeChanged(DocumentModeChangedEvent event);
}
