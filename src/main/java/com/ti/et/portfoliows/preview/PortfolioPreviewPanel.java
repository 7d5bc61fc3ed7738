/*
 * Shows, for the question column selected in one single-assignment table, either a student's copy
 * with that student's response or the master with its correct answer. A selection event goes
 * through portfolioSelectionChanged to show, which asks getDocument for the document. getDocument
 * caches one result per user id and calls readDocument only the first time a key is asked for.
 * readDocument retrieves the file into a temporary folder made on the first read, unpacking a
 * .tnsp to its .tns. shutDown empties the cache and deletes the folder, so any later read makes a
 * new folder.
 */
package com.ti.et.portfoliows.preview;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.assessment.ItemId;
import com.ti.et.phoenix.document.model.TnsDocument;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.gui.PortfolioSelectionEvent;
import com.ti.et.portfoliows.gui.PortfolioSelectionListener;
import com.ti.et.portfoliows.gui.PortfolioSingleAssignmentSelectionEvent;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows, for the cell selected in a single assignment's table, the document behind it: for a
 * student's cell the question as the student's copy has it and the student's response, for a
 * summary row the master's question and its correct answer. The documents are read once and their
 * copies deleted when the panel shuts down.
 */
public class PortfolioPreviewPanel extends JPanel implements PortfolioSelectionListener {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(PortfolioPreviewPanel.class.getName());

    private final ClassRecordEvent mCre;
    private final PortfolioSingleAssignmentTable mTable;
    private final IResourceManagement resourceManagement;
    private final JLabel titleLabel = new JLabel();
    /**
     * Both text areas are read-only and wrap at word boundaries, so long question and answer texts
     * stay within the panel's width.
     */
    private final JTextArea questionArea = createArea();
    private final JLabel answerLabel = new JLabel();
    private final JTextArea answerArea = createArea();
    /** The documents read, by user id; the master is under -1. A missing document maps to null. */
    private final Map<Integer, TnsDocument> documents = new HashMap<>();
    /**
     * Null until the first document is read and again after shutDown; readDocument creates it when
     * needed.
     */
    private File folder;

    public PortfolioPreviewPanel(ClassRecordEvent cre, PortfolioApplication app, PortfolioSingleAssignmentTable table) {
        super(new BorderLayout());
        this.mCre = cre;
        this.mTable = table;
        this.resourceManagement = app.getResourceManager();
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        JPanel texts = new JPanel(new GridLayout(0, 1));
        JPanel question = new JPanel(new BorderLayout());
        question.add(new JLabel(resourceManagement.lookupMessage("portfolio.preview.question")), BorderLayout.NORTH);
        question.add(new JScrollPane(questionArea), BorderLayout.CENTER);
        JPanel answer = new JPanel(new BorderLayout());
        answer.add(answerLabel, BorderLayout.NORTH);
        answer.add(new JScrollPane(answerArea), BorderLayout.CENTER);
        texts.add(question);
        texts.add(answer);
        add(titleLabel, BorderLayout.NORTH);
        add(texts, BorderLayout.CENTER);
        // Called last because it reads mCre and resourceManagement, which are only assigned above.
        showNothing();
    }

    private static JTextArea createArea() {
        JTextArea area = new JTextArea();
        area.setEditable(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        return area;
    }

    @Override
    public void portfolioSelectionChanged(PortfolioSelectionEvent event) {
        // Only events of the single-assignment kind whose source is this panel's own table are
        // handled; any other event leaves the panel unchanged.
        if (event instanceof PortfolioSingleAssignmentSelectionEvent && event.getSource() == mTable) {
            PortfolioSingleAssignmentSelectionEvent ev = (PortfolioSingleAssignmentSelectionEvent) event;
            ItemId itemId = mTable.getItemId(ev.getActualTable(), ev.getCurrentColumn());
            // A negative current row gives no student, so show falls back to the master's document
            // and its correct answer.
            Person student = ev.getCurrentRow() < 0 ? null : mTable.getStudent(ev.getActualTable(), ev.getCurrentRow());
            show(student, itemId);
        }
    }

    private void showNothing() {
        titleLabel.setText(mCre.getPortfolioName());
        questionArea.setText(resourceManagement.lookupMessage("portfolio.preview.selectQuestion"));
        answerLabel.setText(" ");
        answerArea.setText("");
    }

    /**
     * Shows the question of the student's document, or of the master when there is no student.
     */
    private void show(Person student, ItemId itemId) {
        if (itemId == null) {
            showNothing();
        } else {
            // The item id's text is taken as a 1-based question number, so an id of "3" selects
            // questions.get(2).
            int index = Integer.parseInt(itemId.toString()) - 1;
            TnsDocument doc = getDocument(student);
            String who = student == null ? resourceManagement.lookupMessage("portfolio.preview.master")
                    : NameFormatManager.format(student);
            titleLabel.setText(resourceManagement.getFormattedString("portfolio.preview.title", new Object[] {who, itemId}));
            List<TnsDocument.Question> questions = doc == null ? null : doc.getQuestions();
            // A document that is missing, could not be read, or has fewer questions than the index
            // needs all show the same no-document message and clear the answer.
            if (questions == null || index >= questions.size()) {
                questionArea.setText(resourceManagement.lookupMessage("portfolio.preview.noDocument"));
                answerLabel.setText(" ");
                answerArea.setText("");
            } else {
                TnsDocument.Question question = questions.get(index);
                questionArea.setText(question.getText());
                answerLabel.setText(resourceManagement.lookupMessage(student == null ? "portfolio.preview.correct"
                        : "portfolio.preview.response"));
                String answer = student == null ? question.getCorrect() : question.getResponse();
                // A null answer is shown as empty text.
                answerArea.setText(answer == null ? "" : answer);
            }
        }
        // Runs after either branch, so the question text is scrolled back to its start whenever
        // the selection changes.
        questionArea.setCaretPosition(0);
    }

    /** @return the student's copy, or the master for null; null when there is none or it can't be read */
    private TnsDocument getDocument(Person student) {
        // The master is kept under -1.
        int key = student == null ? -1 : student.getUserID();
        // containsKey is used instead of a null check on get, so a null result from a failed or
        // missing read is cached and never read again.
        if (!documents.containsKey(key)) {
            documents.put(key, readDocument(student));
        }
        return documents.get(key);
    }

    private TnsDocument readDocument(Person student) {
        TnsDocument doc = null;
        try {
            if (folder == null) {
                folder = FileUtils.generateUniqueTmpFolder();
            }
            String name = student == null ? mCre.getPrimaryFileName() : mCre.getParticipantFileName(student);
            if (name != null) {
                // The local name is "master" or "copy" plus the user id, followed by the stored
                // file's extension: user 42 with a stored name ending in .tnsp gives copy42.tnsp
                // inside the folder.
                String path = new File(folder, (student == null ? "master" : "copy" + student.getUserID())
                        + FileUtils.getExtension(name)).getPath();
                File file = student == null ? mCre.retrievePrimaryFile(path) : mCre.retrieveParticipantFile(student, path);
                // A .tnsp is unpacked to a .tns, which is read and then deleted along with its
                // parent folder. A .tns is read in place. Any other extension, or no file at all,
                // leaves doc null.
                if (file != null && ".tnsp".equalsIgnoreCase(FileUtils.getExtension(file.getName()))) {
                    File tns = PublishViewUtilities.extractTnsFromTnsp(file);
                    doc = TnsDocument.read(tns);
                    FileUtils.deleteTree(tns.getParentFile());
                } else if (file != null && ".tns".equalsIgnoreCase(FileUtils.getExtension(file.getName()))) {
                    doc = TnsDocument.read(file);
                }
            }
        } catch (IOException | BadDocumentException e) {
            // A failed retrieval or read only logs a warning, and null is returned. getDocument
            // then stores that null for this key.
            LOG.log(Level.WARNING, "can't read the document of " + student + " in " + mCre, e);
        }
        return doc;
    }

    /** Forgets the documents read and deletes their copies. */
    public void shutDown() {
        // The cache is cleared first, so no cached document still refers to files in the folder
        // being deleted.
        documents.clear();
        FileUtils.deleteTree(folder);
        // Resetting the field makes the next readDocument create a fresh folder instead of writing
        // into the deleted one.
        folder = null;
    }
}
