/*
 * Stand-in for the document engine's list of view mode listeners: a workspace keeps one and tells
 * its listeners when a document changes between handheld and computer view.
 */
package com.ti.et.phoenix.document.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of the view modes of a workspace's documents, told in the order they were added.
 */
public class DocumentModeListenerIterator {

    private final List<DocumentModeListenerInterface> listeners = new CopyOnWriteArrayList<DocumentModeListenerInterface>();

    public void addDocumentModeListenerInterface(DocumentModeListenerInterface listener) {
        listeners.add(listener);
    }

    public void fireDocumentModeChanged(DocumentModeChangedEvent event) {
        for (DocumentModeListenerInterface listener : listeners) {
            listener.documentModeChanged(event);
        }
    }
}
