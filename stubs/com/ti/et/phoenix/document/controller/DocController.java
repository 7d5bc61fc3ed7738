/*
 * Stand-in for the document engine's controller of an open document: the window of the engine
 * that shows one document. Here it holds the document, its context in the engine, its view mode
 * and, once asked for, its view: the current page of question text in a card area inside a tab.
 */
package com.ti.et.phoenix.document.controller;

import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.view.CardArea;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.document.view.tabbedViewer.TabDocComponent;

import java.awt.Container;
import java.io.File;

/**
 * The controller of one open document. A document is opened in three steps: a new controller
 * (which opens the document's context in the engine), a new {@link Document} of it, and
 * {@link Document#open(File)}.
 */
public class DocController {

    private final ExecutionContext execContext;
    private final DocumentMode documentMode;
    private Document document;
    private CardViewer cardViewer;
    private CardArea cardArea;
    private TabDocComponent docComponent;
    private boolean closed;
    private boolean teacherQP;

    public DocController() {
        execContext = new ExecutionContext(this);
        documentMode = new DocumentMode(this);
    }

    /**
     * @param document the document this controller shows; a new {@link Document} sets itself
     */
    public void setDocument(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    public ExecutionContext getExecContext() {
        return execContext;
    }

    public DocumentMode getDocumentMode() {
        return documentMode;
    }

    /** @return the path of the document's file, which names the document among those open */
    public String getName() {
        File file = document == null ? null : document.getDocumentFile();
        return file == null ? "" : file.getAbsolutePath();
    }

    /** @return the name of the document's file */
    public String getTitle() {
        File file = document == null ? null : document.getDocumentFile();
        return file == null ? "" : file.getName();
    }

    /**
     * @return the document's view, made on the first call: the current page in a card area
     */
    public TabDocComponent getDocComponent() {
        if (docComponent == null) {
            cardViewer = new CardViewer(document);
            cardViewer.setDeviceMode(documentMode.isDeviceMode());
            cardArea = new CardArea(cardViewer.getContentPane());
            docComponent = new TabDocComponent(cardArea);
        }
        return docComponent;
    }

    /** @return the viewer of the current page, or null while the document has no view */
    public CardViewer getCardViewer() {
        return cardViewer;
    }

    /** @return the area the view shows its card in, or null while the document has no view */
    public CardArea getCardArea() {
        return cardArea;
    }

    /**
     * Makes the document the engine's current one and gives its view the focus.
     */
    public void activate() {
        ExecutionContext.setCurrent(execContext.getId());
        if (docComponent != null) {
            docComponent.requestFocusInWindow();
        }
    }

    /**
     * Closes the document, when it agrees ({@link Document#willClose(boolean)}): its context
     * closes and its view leaves the component that holds it.
     *
     * @param skipPromptOnClose whether the document closes without asking the user anything
     * @return whether the document is closed now
     */
    public boolean close(boolean skipPromptOnClose) {
        if (closed) {
            return true;
        }
        if (document != null && !document.willClose(skipPromptOnClose)) {
            return false;
        }
        closed = true;
        execContext.close();
        if (docComponent != null && docComponent.getParent() != null) {
            Container parent = docComponent.getParent();
            parent.remove(docComponent);
            parent.revalidate();
            parent.repaint();
        }
        return true;
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * @param teacherQP whether the document is the teacher's document of a quick poll
     */
    public void setIsTeacherQP(boolean teacherQP) {
        this.teacherQP = teacherQP;
    }
}
