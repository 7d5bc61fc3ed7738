package com.ti.et.phoenix.app.view;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.DocumentListenerIterator;
import com.ti.et.phoenix.document.controller.DocumentModeListenerIterator;
import com.ti.et.phoenix.statusBar.controller.StatusBarItemListenerIterator;

/**
 * The focus manager of a workspace that shows documents: it knows the document shown now (the
 * current one) and the one shown before it (the last one), and holds the listeners of the
 * workspace's documents, of their view modes and of its status bar items.
 */
public interface IDocFocusManager extends IFocusManager {

    /** @return the controller of the document shown now, or null */
    DocController getCurrentDocController();

    /**
     * Sets the controller of the document shown now, the one getCurrentDocController returns;
     * DocViewer compares it with the selected tab to decide whether a selection changes the
     * current document.
     */
    void setCurrentDocController(DocController controller);

    /** @param controller the controller of the document shown before the current one */
    void setLastDocController(DocController controller);

    /** @return the listeners told when a document opens, is shown or closes */
    DocumentListenerIterator getDocumentListenerIterator();

    /** @return the listeners told when a document changes between handheld and computer view */
    DocumentModeListenerIterator getDocumentModeListenerIterator();

    /** @return the listeners told when a status bar item changes a value */
    StatusBarItemListenerIterator getStatusBarItemListenerIterator();
}
