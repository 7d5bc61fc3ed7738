/*
 * Stand-in for the document engine's list of document listeners: a workspace keeps one and tells
 * its listeners of the documents it opens, shows and closes.
 */
package com.ti.et.phoenix.document.controller;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a workspace's documents, told in the order they were added.
 */
public class DocumentListenerIterator {

    private final List<DocumentListenerInterface> listeners = new CopyOnWriteArrayList<DocumentListenerInterface>();

    public void addDocumentListenerInterface(DocumentListenerInterface listener) {
        listeners.add(listener);
    }

    public void removeDocumentListenerInterface(DocumentListenerInterface listener) {
        listeners.remove(listener);
    }

    public void fireDocumentOpened(DocumentOpenedEvent event) {
        for (DocumentListenerInterface listener : listeners) {
            listener.documentOpened(event);
        }
    }

    public void fireDocumentChanged(DocumentChangedEvent event) {
        for (DocumentListenerInterface listener : listeners) {
            listener.documentChanged(event);
        }
    }

    public void fireDocumentClosed(DocumentClosedEvent event) {
        for (DocumentListenerInterface listener : listeners) {
            listener.documentClosed(event);
        }
    }
}
