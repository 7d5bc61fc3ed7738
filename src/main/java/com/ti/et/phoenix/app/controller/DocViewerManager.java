package com.ti.et.phoenix.app.controller;

import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.view.DocViewer;

/**
 * Holds the viewer that shows a workspace's documents in tabs.
 */
public class DocViewerManager {

    private final DocViewer activeDocViewer;

    /**
     * @param app the workspace whose documents are shown
     */
    public DocViewerManager(ADocumentApplication app) {
        // One viewer is made with the manager and kept for its life; every call to
        // getActiveDocViewer() returns that same viewer.
        activeDocViewer = new DocViewer(app);
    }

    /** @return the viewer that shows the documents */
    public DocViewer getActiveDocViewer() {
        return activeDocViewer;
    }
}
