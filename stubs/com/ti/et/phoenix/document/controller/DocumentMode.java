/*
 * Stand-in for the document engine's view mode of a document: a document shows in handheld view
 * (the page at the handheld's screen size) or in computer view (the page fills the window), and
 * the workspace's view mode listeners hear each change.
 */
package com.ti.et.phoenix.document.controller;

import com.ti.et.phoenix.app.view.IDocFocusManager;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.view.CardViewer;

/**
 * Whether a document shows in handheld (device) view or in computer view; handheld view at first.
 */
public class DocumentMode {

    private final DocController controller;
    private boolean deviceMode = true;

    DocumentMode(DocController controller) {
        this.controller = controller;
    }

    /** @return whether the document shows in handheld view */
    public boolean isDeviceMode() {
        return deviceMode;
    }

    /**
     * Shows the opened document in handheld view (true) or computer view (false).
     */
    public void adjustViewModeOpenedDoc(boolean deviceMode) {
        setDeviceMode(deviceMode);
    }

    /**
     * Selects the view the document shows in: handheld view (true) or computer view (false).
     */
    public void updateViewActionSelection(boolean deviceMode) {
        setDeviceMode(deviceMode);
    }

    /** Shows the document in that view; when the view changes, the workspace's view listeners hear it. */
    private void setDeviceMode(boolean deviceMode) {
        boolean changed = this.deviceMode != deviceMode;
        this.deviceMode = deviceMode;
        CardViewer viewer = controller.getCardViewer();
        if (viewer != null) {
            viewer.setDeviceMode(deviceMode);
        }
        Document document = controller.getDocument();
        if (changed && document != null && document.getApp() != null
                && document.getApp().getFocusManager() instanceof IDocFocusManager) {
            ((IDocFocusManager) document.getApp().getFocusManager()).getDocumentModeListenerIterator()
                    .fireDocumentModeChanged(new DocumentModeChangedEvent(this, this));
        }
    }
}
