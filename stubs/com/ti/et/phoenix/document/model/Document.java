/*
 * Stand-in for the document engine's document. A stand-in document is a .tns file (see
 * TnsDocument), or a .tnsp that holds one; its pages are its questions, one a page, and its
 * problems hold its pages. The pages' guids are made from the file's name and the question's
 * number, so every copy of a document gives its questions the same guids.
 */
package com.ti.et.phoenix.document.model;

import com.ti.et.phoenix.app.IApplication;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.view.CardViewer;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.pagesorter.view.ACardStackViewer;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An open document: its problems, each a list of pages (questions), and the page it shows. Pages
 * are counted across the problems from 0 (the card index).
 */
public class Document {

    private static final Logger LOG = Logger.getLogger(Document.class.getName());

    /**
     * A problem of a document: named pages.
     */
    public static final class Problem {
        private final String name;
        private final List<TnsDocument.Question> pages;

        Problem(String name, List<TnsDocument.Question> pages) {
            this.name = name;
            this.pages = Collections.unmodifiableList(new ArrayList<TnsDocument.Question>(pages));
        }

        public String getName() {
            return name;
        }

        /** @return the problem's pages, one question each */
        public List<TnsDocument.Question> getPages() {
            return pages;
        }
    }

    private final IApplication app;
    private final DocController wnd;
    private final List<Problem> problems = new ArrayList<Problem>();
    private File documentFile;
    private String title = "";
    private int currentCard;

    /**
     * Makes the document of the controller; it has no pages until it is opened.
     *
     * @param app the workspace that shows the document
     * @param wnd the controller, whose document this becomes
     * @param isTemplate whether the document is made from a template; the stand-in opens every
     *            document from its file
     */
    public Document(IApplication app, DocController wnd, boolean isTemplate) {
        this.app = app;
        this.wnd = wnd;
        wnd.setDocument(this);
    }

    /**
     * Reads the document from a .tns, or from the .tns a .tnsp holds, into one problem named
     * after the document's title (or its file when it has none), and shows its first page.
     *
     * @throws BadDocumentException when the file is no stand-in document
     */
    public void open(File file) throws BadDocumentException {
        File tns = file;
        boolean packaged = file.getName().toLowerCase(Locale.ROOT).endsWith(".tnsp");
        if (packaged) {
            tns = PublishViewUtilities.extractTnsFromTnsp(file);
        }
        TnsDocument read;
        try {
            read = TnsDocument.read(tns);
        } catch (IOException e) {
            throw new BadDocumentException(file + " is not a document: " + e.getMessage(), e);
        } finally {
            if (packaged && tns.delete() && !tns.getParentFile().delete()) {
                LOG.fine("can't delete " + tns.getParentFile());
            }
        }
        documentFile = file;
        title = read.getTitle();
        problems.clear();
        problems.add(new Problem(read.getTitle().isEmpty() ? baseName(file) : read.getTitle(), read.getQuestions()));
        currentCard = 0;
    }

    /** @return the workspace that shows the document */
    public IApplication getApp() {
        return app;
    }

    /** @return the controller of the document */
    public DocController getWnd() {
        return wnd;
    }

    /** @return the file the document was opened from or is to be saved to */
    public File getDocumentFile() {
        return documentFile;
    }

    public void setDocumentFile(File documentFile) {
        this.documentFile = documentFile;
    }

    /** @return the problems, in order */
    public List<Problem> getProblems() {
        return Collections.unmodifiableList(problems);
    }

    /**
     * Adds a problem after the others.
     */
    public void addProblem(String name, List<TnsDocument.Question> pages) {
        problems.add(new Problem(name, pages));
    }

    /** @return how many pages the document has */
    public int getCardCount() {
        int count = 0;
        for (Problem problem : problems) {
            count += problem.getPages().size();
        }
        return count;
    }

    /**
     * @param card the page's index, from 0
     * @return the page's question
     */
    public TnsDocument.Question getCard(int card) {
        int first = 0;
        for (Problem problem : problems) {
            if (card - first < problem.getPages().size()) {
                return problem.getPages().get(card - first);
            }
            first += problem.getPages().size();
        }
        throw new IndexOutOfBoundsException("no page " + card + " in " + documentFile);
    }

    /**
     * @param card the page's index, from 0
     * @return the guid of the page's question
     */
    public String getGuid(int card) {
        return questionGuid(documentFile, card + 1);
    }

    /** @return the index of the page shown */
    public int getCurrentCard() {
        return currentCard;
    }

    /**
     * Shows the page of that index; an index of no page changes nothing.
     */
    public void goToCard(int card) {
        if (card < 0 || card >= getCardCount()) {
            LOG.warning("no page " + card + " in " + documentFile);
            return;
        }
        currentCard = card;
        CardViewer viewer = wnd.getCardViewer();
        if (viewer != null) {
            viewer.showCard(card);
        }
    }

    /**
     * @return the page sorter of the document; null, since a plain document shows none (a
     *         workspace whose documents show one gives them a page sorter of its own)
     */
    public ACardStackViewer getCardStackViewer() {
        return null;
    }

    /**
     * Asked before the document closes.
     *
     * @param skipPromptOnClose whether the document is to close without asking the user anything
     * @return whether the document may close: always, for a plain document
     */
    public boolean willClose(boolean skipPromptOnClose) {
        return true;
    }

    /**
     * Writes the document of the engine's context to the file, as a .tns: its pages in order, as
     * the questions of one problem.
     *
     * @param execContextId the id of the document's context
     * @param path the file to write
     * @return whether the document was written
     */
    public boolean saveDocumentN(long execContextId, String path) {
        DocController controller = ExecutionContext.find(execContextId);
        if (controller == null || controller.getDocument() == null) {
            LOG.severe("no open document of context " + execContextId + " to save to " + path);
            return false;
        }
        Document document = controller.getDocument();
        Properties properties = new Properties();
        properties.setProperty("title", document.title);
        int count = document.getCardCount();
        properties.setProperty("questions", Integer.toString(count));
        for (int i = 1; i <= count; i++) {
            TnsDocument.Question question = document.getCard(i - 1);
            String prefix = "q" + i + ".";
            if (question.getType() != null) {
                properties.setProperty(prefix + "type", question.getType());
            }
            properties.setProperty(prefix + "text", question.getText());
            if (question.getCorrect() != null) {
                properties.setProperty(prefix + "correct", question.getCorrect());
            }
            properties.setProperty(prefix + "points",
                    BigDecimal.valueOf(question.getPoints()).stripTrailingZeros().toPlainString());
            if (question.getResponse() != null) {
                properties.setProperty(prefix + "response", question.getResponse());
            }
            if (question.getTolerance() != null) {
                properties.setProperty(prefix + "tolerance", question.getTolerance());
            }
        }
        try (OutputStream out = new FileOutputStream(path)) {
            properties.store(out, null);
            return true;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "can't save the document to " + path, e);
            return false;
        }
    }

    /**
     * @param file the document's file
     * @param questionNumber the question's number, from 1
     * @return the guid of that question of every copy of the document: made from the file's name
     *         without its extension and the number
     */
    public static String questionGuid(File file, int questionNumber) {
        String name = file == null ? "" : baseName(file);
        return UUID.nameUUIDFromBytes((name + "#" + questionNumber).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static String baseName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
