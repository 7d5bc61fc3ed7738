/*
 * Stand-in for the native interface of the document engine. Its commands act on the stand-in
 * documents open in memory (see ExecutionContext and Document). No licence server is reached:
 * the classroom network has no seats.
 */
package com.ti.et.phoenix.jni;

import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.model.TnsDocument;
import com.ti.et.phoenix.settings.Settings;

import java.awt.Dialog;
import java.awt.Window;
import java.util.Collections;
import java.util.logging.Logger;

/**
 * The commands of the document engine.
 */
public final class ApplWrapper {

    private static final Logger LOG = Logger.getLogger(ApplWrapper.class.getName());

    /** The command that shows a page: its argument is the page's index, from 0. */
    private static final int GO_TO_PAGE = 2008;

    private ApplWrapper() {
    }

    /**
     * Runs a command on an open document; the only command is {@value #GO_TO_PAGE}, which shows
     * the page of the argument's index (from 0).
     *
     * @return 0 when the command ran, -1 when there is no such document, command or page
     */
    public static int DoCommand(long execContextId, int command, int argument) {
        Document document = document(execContextId);
        if (document == null || command != GO_TO_PAGE || argument < 0 || argument >= document.getCardCount()) {
            LOG.warning("can't run command " + command + "(" + argument + ") on context " + execContextId);
            return -1;
        }
        document.goToCard(argument);
        return 0;
    }

    /**
     * @return the settings of the open document: the engine's defaults, as stand-in documents
     *         have none of their own; null when there is no such document
     */
    public static Settings GetDocumentSettings(long execContextId) {
        return document(execContextId) == null ? null : new Settings();
    }

    /**
     * Makes the document of that context the engine's current one (0: none).
     */
    public static void setCurrentExecutionContextN(long execContextId) {
        ExecutionContext.setCurrent(execContextId);
    }

    /**
     * Adds the page the current document shows, as a new problem of that name, after the
     * problems of the document of that context.
     */
    public static void addCurrentPageToNewProblemInDoc(long execContextId, String problemName) {
        DocController current = ExecutionContext.getCurrent();
        Document target = document(execContextId);
        if (current == null || current.getDocument() == null || current.getDocument().getCardCount() == 0
                || target == null) {
            LOG.warning("no current page to add to context " + execContextId);
            return;
        }
        Document source = current.getDocument();
        // the question is asked afresh: the answer of a student's copy stays behind
        TnsDocument.Question page = source.getCard(source.getCurrentCard()).withoutResponse();
        target.addProblem(problemName, Collections.singletonList(page));
    }

    /**
     * @return the response format of the question of that guid in an open document: its type
     *         (an ItemModel.ItemType name, one part); null when no open document has the question
     *         or it has no type
     */
    public static String getResponseFormatByGuid(String guid) {
        for (DocController controller : ExecutionContext.getOpenDocControllers()) {
            Document document = controller.getDocument();
            if (document != null) {
                for (int card = 0; card < document.getCardCount(); card++) {
                    if (document.getGuid(card).equals(guid)) {
                        return document.getCard(card).getType();
                    }
                }
            }
        }
        return null;
    }

    /** @return how many modal dialogs show now */
    public static int getModalDialogCount() {
        int count = 0;
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && ((Dialog) window).isModal() && window.isShowing()) {
                count++;
            }
        }
        return count;
    }

    /**
     * @return the seats the licence gives the classroom network: 0, as no licence server is
     *         reached
     */
    public static int getNavSeats() {
        return 0;
    }

    private static Document document(long execContextId) {
        DocController controller = ExecutionContext.find(execContextId);
        return controller == null ? null : controller.getDocument();
    }
}
