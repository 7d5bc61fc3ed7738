/*
 * Stand-in for the document engine's list of recently opened documents, which a workspace keeps
 * in its preferences.
 */
package com.ti.et.phoenix.document.controller;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.model.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the files of the documents a workspace opened last, most recent first, in the
 * workspace's preference {@value #RECENT_DOCUMENTS_PROPERTY} (paths separated by the path
 * separator).
 */
public class DocumentRecentManager {

    /** The preference that holds the recent documents. */
    private static final String RECENT_DOCUMENTS_PROPERTY = "recentDocuments";
    /** How many documents are kept. */
    private static final int MAXIMUM = 10;

    private final IApplication application;

    /**
     * @param application the workspace whose documents are kept
     */
    public DocumentRecentManager(IApplication application) {
        this.application = application;
    }

    /**
     * Stores the documents of the workspace that are open now, the last opened first, before
     * those stored already.
     */
    public void storeRecentDocuments() {
        List<String> recent = new ArrayList<String>();
        for (DocController controller : ExecutionContext.getOpenDocControllers()) {
            Document document = controller.getDocument();
            if (document != null && document.getApp() == application && document.getDocumentFile() != null) {
                String path = document.getDocumentFile().getAbsolutePath();
                recent.remove(path);
                recent.add(0, path);
            }
        }
        String stored = application.getUserPropertyManager().getUserProperty(RECENT_DOCUMENTS_PROPERTY);
        if (stored != null) {
            for (String path : stored.split(File.pathSeparator)) {
                if (!path.isEmpty() && !recent.contains(path)) {
                    recent.add(path);
                }
            }
        }
        while (recent.size() > MAXIMUM) {
            recent.remove(recent.size() - 1);
        }
        application.getUserPropertyManager().setUserProperty(RECENT_DOCUMENTS_PROPERTY,
                String.join(File.pathSeparator, recent));
    }
}
