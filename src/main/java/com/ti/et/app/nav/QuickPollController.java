package com.ti.et.app.nav;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.database.NavDatastoreException;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.QueueException;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.IResponseChangeListener;
import com.ti.et.phoenix.app.ADocumentApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.document.controller.DocController;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.jni.ApplWrapper;
import com.ti.et.phoenix.network.Network;
import com.ti.et.phoenix.settings.Settings;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.controller.ActiveQPInPageIterator;
import com.ti.et.reviewws.model.ReviewDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The classroom's quick polls. A poll sends the page shown of the open document (the document
 * the documents workspace shows, or the one Review shows while Review is in front) to the
 * handhelds of the students logged in to the running class, as a poll document kept with the
 * poll's class record event, and opens it in Review, which monitors it: each handheld's answer
 * shows there as it arrives, and is kept with the event in the student's copy of the poll
 * document. The next poll of the class session adds its page to the same poll document, until
 * Review starts a new one. The controller also keeps the poll options handed to the handhelds
 * with each poll, and tells its listeners (the poll actions) when what can be done changes. It
 * keeps the listeners told which poll question is active in the page shown, too.
 */
public class QuickPollController {

    private static final Logger LOG = Logger.getLogger(QuickPollController.class.getName());
    private static final String NSPIRE = "nspire";
    private static final String REVIEW = "review";

    private final ActiveQPInPageIterator activeQPInPageIterator = new ActiveQPInPageIterator();
    /**
     * Copy-on-write lets listeners be added while fireChanged walks the list.
     */
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<ChangeListener>();
    /** Each student's answers to the questions of the poll document: user id, question guid, answer. */
    private final Map<Integer, Map<String, String>> answers = new HashMap<Integer, Map<String, String>>();
    /** The document the documents workspace showed last. */
    private DocController documentsWorkspaceDocument;
    /** The class record event of the poll of the running class, or null. */
    private ClassQueueHistoryElement pollEvent;
    /** The guid of the question polled last. */
    private String pollGuid;
    /**
     * Set only by startHandhelds; cleared whenever the handhelds are told to stop.
     */
    private boolean running;
    /**
     * Both options are read each time the handhelds are started: on a new poll, on a resume, and
     * when sending to missing students restarts a stopped poll.
     */
    private boolean allowResubmit;
    private boolean allowDocumentAccess;

    public QuickPollController() {
        // All four listeners are registered statically and never removed, so each controller made
        // adds another set. Each change of current document may change what can be polled, so
        // listeners are told every time.
        ExecutionContext.addCurrentChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                documentMadeCurrent();
            }
        });
        ClassSession.addListener(new SessionListener());
        ClassQueueHistoryElement.addClassQueueHistoryElementListener(new DeliveryListener());
        commProxy().addReponseChangeListener(new AnswerListener());
        ReviewWSAPI.addReviewWSListener(new ReviewWSAPI.IReviewWSListener() {
            public void documentInReviewWSClosed() {
                // Review tells before it lets go of the document; look once it has
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        pollDocumentClosed();
                    }
                });
            }
        });
    }

    public ActiveQPInPageIterator getActiveQPInPageIterator() {
        return activeQPInPageIterator;
    }

    /** @param listener told on the event thread when what can be done with the polls changes */
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        Runnable fire = new Runnable() {
            public void run() {
                ChangeEvent event = new ChangeEvent(QuickPollController.this);
                for (ChangeListener l : listeners) {
                    l.stateChanged(event);
                }
            }
        };
        // Listeners always run on the event thread: at once when already on it, otherwise later,
        // so a call from another thread returns before they run.
        if (SwingUtilities.isEventDispatchThread()) {
            fire.run();
        } else {
            SwingUtilities.invokeLater(fire);
        }
    }

    private static ICommProxy commProxy() {
        return Network.getInstance().getCommproxy();
    }

    // ---------------------------------------------------------------- what can be done

    /** @return whether a class runs and a document shows a page to poll */
    public boolean canPoll() {
        return ClassSession.getCurrent() != null && pageSource() != null;
    }

    /** @return whether a poll runs: the handhelds can answer it */
    public boolean isRunning() {
        return running;
    }

    /** @return whether the class's poll is stopped and Review still shows it, so it can start again */
    public boolean canResume() {
        return !running && pollShown();
    }

    /** @return whether Review shows the class's poll and some students of the class have not answered it */
    public boolean canSendToMissing() {
        // Example: 24 students with 20 answers gives 4 missing, so true; once all have answered it
        // is false.
        return pollShown() && !getMissingStudents().isEmpty();
    }

    /** @return whether a class runs and Review shows its poll */
    private boolean pollShown() {
        ADocumentApplication review = ReviewWSAPI.getApplication();
        // The event is checked against Review's open windows, because Review may have closed the
        // poll document since it was sent.
        if (ClassSession.getCurrent() == null || pollEvent == null || review == null) {
            return false;
        }
        // a document Review is still opening has no class record event yet
        for (DocController window : review.getWindows()) {
            // Windows that don't hold a ReviewDocument are skipped.
            if (window.getDocument() instanceof ReviewDocument
                    && pollEvent.equals(((ReviewDocument) window.getDocument()).getClassRecordEvent())) {
                return true;
            }
        }
        return false;
    }

    /** @return the students of the running class who have not answered the question polled last */
    public List<Student> getMissingStudents() {
        List<Student> missing = new ArrayList<Student>();
        ClassSession session = ClassSession.getCurrent();
        // With no class or no poll the list is empty, so canSendToMissing is false.
        if (session != null && pollEvent != null) {
            for (Student s : session.getPeriod().getStudents()) {
                Map<String, String> given = answers.get(s.getUserID());
                // The whole roster is walked, not the logged-in users, so absent students count. A
                // student whose only answers are to earlier questions of the document is missing
                // too.
                if (given == null || !given.containsKey(pollGuid)) {
                    missing.add(s);
                }
            }
        }
        return missing;
    }

    public boolean isAllowResubmit() {
        return allowResubmit;
    }

    /** @param allowResubmit whether the students may change and send their answer again, from the next poll */
    public void setAllowResubmit(boolean allowResubmit) {
        this.allowResubmit = allowResubmit;
    }

    public boolean isAllowDocumentAccess() {
        return allowDocumentAccess;
    }

    /** @param allowDocumentAccess whether the students may open their documents during the next poll */
    public void setAllowDocumentAccess(boolean allowDocumentAccess) {
        this.allowDocumentAccess = allowDocumentAccess;
    }

    // ---------------------------------------------------------------- the page polled

    private void documentMadeCurrent() {
        DocController current = ExecutionContext.getCurrent();
        // Only nspire documents are remembered, so a Review document becoming current doesn't
        // replace the documents workspace's source. Every change still fires, because Review's
        // current document may be the source.
        if (current != null && current.getDocument() != null && current.getDocument().getApp() != null
                && NSPIRE.equals(current.getDocument().getApp().getName())) {
            documentsWorkspaceDocument = current;
        }
        fireChanged();
    }

    /**
     * @return the document whose page a poll sends: the one Review shows while Review is in
     *         front, else the one the documents workspace shows, else the other one; null when
     *         neither shows a page
     */
    private DocController pageSource() {
        ADocumentApplication review = ReviewWSAPI.getApplication();
        DocController reviewed = review == null ? null : review.focusManager().getCurrentDocController();
        DocController shown = documentsWorkspaceDocument;
        // A closed document is passed over here, but the field keeps it until another nspire
        // document becomes current.
        if (shown != null && shown.isClosed()) {
            shown = null;
        }
        Application app = Application.getINSTANCE();
        // No application, no main frame or another perspective in front all count as not in
        // Review.
        boolean inReview = app != null && app.getMainFrame() != null
                && REVIEW.equals(app.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
        // Example: in Review with Review showing nothing, the documents workspace's document is
        // used; outside Review with that one closed, Review's is used.
        DocController source = inReview ? (reviewed != null ? reviewed : shown) : (shown != null ? shown : reviewed);
        // A document with no page can't be polled.
        return source != null && source.getDocument() != null && source.getDocument().getCardCount() > 0 ? source
                : null;
    }

    // ---------------------------------------------------------------- polling

    /**
     * Polls the page shown: it becomes the next question of the class session's poll document,
     * or of a new poll document of that name (a new class record event) when the session has
     * none, or Review started a new one. The document goes to the students logged in, Review
     * monitors the question, and the handhelds can answer it.
     *
     * @param documentName the name of a new poll document, with its extension
     * @throws QueueException when the class record can't keep the poll
     * @throws IOException when the poll document can't be made or shown
     */
    public void sendPoll(String documentName) throws QueueException, IOException {
        ClassSession session = ClassSession.getCurrent();
        DocController source = pageSource();
        // With no class or no page it returns without polling and without telling the listeners.
        if (session == null || source == null) {
            return;
        }
        // The running question is stopped before the next is set up. If anything below throws, the
        // handhelds stay stopped and running stays false.
        if (running) {
            commProxy().stopPoll();
            running = false;
        }
        Settings settings = ApplWrapper.GetDocumentSettings(source.getExecContext().getId());
        // The poll continues only while Review's current quick poll is still this event; otherwise
        // a new document and a new event are made.
        boolean next = pollEvent != null && pollEvent.equals(ReviewWSAPI.getQuickPollClassRecordEvent());
        if (!next) {
            // The old event stops being monitored before it is replaced.
            if (pollEvent != null && ReviewWSAPI.isActiveQuickPoll(pollEvent)) {
                ReviewWSAPI.stopMonitoring(pollEvent);
            }
            File document = newPollDocument(source, documentName);
            // Answers belong to one poll document, so they go with it; a continued poll keeps the
            // answers to its earlier questions.
            answers.clear();
            // The new event goes to every student of the class period, logged in or not.
            pollEvent = session.getQueueManager().addQuickPollActionToQueue(document,
                    new ArrayList<Person>(session.getPeriod().getStudents()));
        }
        DocController poll = ReviewWSAPI.startQuickPoll(pollEvent, settings, source.getExecContext(), false);
        // Listeners are told first, since running may have just turned false.
        if (poll == null) {
            fireChanged();
            throw new IOException("Review can't show the poll " + pollEvent.getDisplayName());
        }
        List<String> guids = ((ReviewDocument) poll.getDocument()).getLastQuestionGuids();
        // The last guid is the question just added. Example: guids [g1, g2, g3] polls g3.
        pollGuid = guids.get(guids.size() - 1);
        if (next) {
            // A continued poll's document has grown a page, so it is queued again for each student
            // logged in now.
            File document = pollDocument();
            for (Student s : session.getPeriod().getStudents()) {
                if (session.findUserSession(s.getUserInfo()) != null) {
                    session.getQueueManager().addSendMissingActionToQueue(pollEvent, document, s, false);
                }
            }
        }
        // Only students whose delivery is already done are reported now; the rest are reported by
        // DeliveryListener when the file arrives.
        fireSent(session);
        startHandhelds();
    }

    /**
     * @return a new document of that name, in a folder of its own, whose only page is the page
     *         the source shows
     */
    private File newPollDocument(DocController source, String name) throws IOException {
        // A folder of its own per poll lets the file keep the document name asked for.
        File file = new File(FileUtils.generateUniqueTmpFolder(), name);
        DocController poll = new DocController();
        Document document = new Document(source.getDocument().getApp(), poll, false);
        try {
            // The source's context is made current first, so the page copied is the source's page.
            ApplWrapper.setCurrentExecutionContextN(source.getExecContext().getId());
            ApplWrapper.addCurrentPageToNewProblemInDoc(poll.getExecContext().getId(),
                    ReviewWSAPI.formatPollProblemName(false));
            // A document without a page counts as a failure, just like a failed save.
            if (document.getCardCount() == 0
                    || !document.saveDocumentN(poll.getExecContext().getId(), file.getAbsolutePath())) {
                throw new IOException("can't make the poll document " + file);
            }
        } finally {
            // The temporary controller is closed whether the save worked or not; only the saved
            // file is kept.
            poll.close(true);
        }
        file.deleteOnExit();
        return file;
    }

    /** @return a copy of the poll document, kept until the program ends for the transfers waiting */
    private File pollDocument() throws IOException {
        File folder = FileUtils.generateUniqueTmpFolder();
        // The event's primary file is copied into a new folder under its own name.
        File document = pollEvent.retrievePrimaryFile(new File(folder, pollEvent.getPrimaryFileName()).getPath());
        if (document == null) {
            throw new IOException("the poll " + pollEvent.getDisplayName() + " has no document");
        }
        document.deleteOnExit();
        return document;
    }

    /** Tells Review of each student logged in who has the poll document. */
    private void fireSent(ClassSession session) {
        for (Student s : session.getPeriod().getStudents()) {
            UserSession user = session.findUserSession(s.getUserInfo());
            // Students still waiting for the transfer are left to DeliveryListener.
            if (user != null && pollEvent.getUserStatus(s.getID()) == ClassQueueHistoryElement.USER_DONE) {
                ReviewWSAPI.fireUserSentQP(user);
            }
        }
    }

    private void startHandhelds() {
        commProxy().startPoll(pollGuid, allowResubmit, allowDocumentAccess);
        running = true;
        fireChanged();
    }

    /** Stops the poll: the handhelds can't answer it any more, and Review stops monitoring it. */
    public void stopPoll() {
        commProxy().stopPoll();
        running = false;
        if (pollEvent != null) {
            ReviewWSAPI.stopMonitoring(pollEvent);
        }
        fireChanged();
    }

    /** Starts the stopped poll again: Review monitors it, and the handhelds can answer it. */
    public void resumePoll() {
        if (!canResume()) {
            return;
        }
        ReviewWSAPI.monitoringResentQP(pollEvent);
        startHandhelds();
    }

    /**
     * Sends the poll document again to the students of the class who have not answered the
     * question polled last (to those not logged in, when they log in), and starts the poll again
     * if it was stopped.
     *
     * @throws IOException when the poll document can't be read from the class record
     */
    public void sendToMissing() throws IOException {
        ClassSession session = ClassSession.getCurrent();
        if (!canSendToMissing()) {
            return;
        }
        File document = pollDocument();
        for (Student s : getMissingStudents()) {
            session.getQueueManager().addSendMissingActionToQueue(pollEvent, document, s, true);
        }
        fireSent(session);
        // A stopped poll is started again so the students it went to can answer; resumePoll checks
        // canResume itself.
        if (!running) {
            resumePoll();
        }
        fireChanged();
    }

    private void pollDocumentClosed() {
        // The handhelds are stopped only when Review no longer has this poll active; pollEvent is
        // kept.
        if (running && pollEvent != null && !ReviewWSAPI.isActiveQuickPoll(pollEvent)) {
            commProxy().stopPoll();
            running = false;
        }
        fireChanged();
    }

    // ---------------------------------------------------------------- the record

    /**
     * Keeps the student's answers with the poll's class record event: their copy of the poll
     * document with each question's answer becomes their file of the event.
     */
    private void record(Person person) {
        // Never null here: AnswerListener stores an entry first, and DeliveryListener calls this
        // only when one exists.
        Map<String, String> given = answers.get(person.getUserID());
        String name = pollEvent.getPrimaryFileName();
        File folder = null;
        try {
            folder = FileUtils.generateUniqueTmpFolder();
            // Each record starts from a copy of the event's plain primary file, so every answer so
            // far is written to an unanswered copy.
            File copy = pollEvent.retrievePrimaryFile(new File(folder, name).getPath());
            if (copy == null) {
                LOG.severe("the poll " + pollEvent.getDisplayName() + " has no document");
                return;
            }
            // The poll document is read as properties: questions holds the count, and qN.response
            // the answer to question N. Example: questions=3 with answers to 1 and 3 writes
            // q1.response and q3.response, and q2 stays unanswered.
            Properties document = new Properties();
            try (InputStream in = new FileInputStream(copy)) {
                document.load(in);
            }
            // A missing count means no question is written; a count that is not a number is logged
            // below.
            int count = Integer.parseInt(document.getProperty("questions", "0").trim());
            for (int n = 1; n <= count; n++) {
                // The guid is rebuilt from the file name and the question number, so the name must
                // be the one the poll's guids were made from.
                String answer = given.get(Document.questionGuid(new File(name), n));
                if (answer != null) {
                    document.setProperty("q" + n + ".response", answer);
                }
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                // Storing rewrites the whole file with a date comment; the original order and
                // comments of the file are lost.
                document.store(out, null);
            }
            // The answered copy enters the data store under the same name and becomes the person's
            // file of the event.
            Resource r = NavCompLocator.getInstance().getNavDataStoreService().addResource(copy, name);
            pollEvent.setParticipantFile(person, name, r.getResourceID());
        } catch (IOException | NavDatastoreException | NumberFormatException e) {
            LOG.log(Level.SEVERE, "can't keep the answers of " + person + " to " + pollEvent.getDisplayName(), e);
        } finally {
            // The folder is still null here if making it failed.
            FileUtils.deleteTree(folder);
        }
    }

    /** Keeps each answer to the poll of a student logged in to the class; others are ignored. */
    private final class AnswerListener implements IResponseChangeListener {

        public void responseSubmitted(INodeID nodeId, String guid, String response) {
            answer(nodeId, guid, response);
        }

        public void responseChanged(INodeID nodeId, String guid, String response) {
            answer(nodeId, guid, response);
        }

        private void answer(INodeID nodeId, String guid, String response) {
            ClassSession session = ClassSession.getCurrent();
            UserSession user = session == null ? null : session.findUserSessionByDeviceID(nodeId);
            // Devices not logged in and answers to any question but the one polled last are
            // ignored.
            if (user == null || pollEvent == null || !guid.equals(pollGuid)) {
                LOG.info("answer of " + nodeId.getIDDisplayString() + " to " + guid + " ignored: no student of the poll");
                return;
            }
            Map<String, String> given = answers.get(user.getPerson().getUserID());
            if (given == null) {
                given = new HashMap<String, String>();
                answers.put(user.getPerson().getUserID(), given);
            }
            given.put(guid, response);
            // Each answer rewrites the student's whole record, so the latest answer to each
            // question is the one kept.
            record(user.getPerson());
            fireChanged();
        }
    }

    /**
     * Follows the poll document reaching a student: Review counts it as sent, and a copy with the
     * student's answers replaces the plain document as their file of the event.
     */
    private final class DeliveryListener implements ClassQueueHistoryElementListener {

        public void participantFileAdded(ClassQueueHistoryElementEvent event) {
            ClassQueueHistoryElement element = event.getElement();
            Person person = event.getParticipant();
            // Only delivery of the event's plain document is handled; a file with another resource
            // id, such as the answered copy record adds, is not.
            if (pollEvent == null || person == null || !element.equals(pollEvent)
                    || element.getParticipantFileResourceID(person) != element.getClassEvent().getPrimaryResourceID()) {
                return;
            }
            // A student who answered before the document arrived has their answers written over
            // the plain copy just delivered.
            if (answers.containsKey(person.getUserID())) {
                record(person);
            }
            ClassSession session = ClassSession.getCurrent();
            UserSession user = session == null ? null : session.findUserSession(person.getUserInfo());
            if (user != null) {
                ReviewWSAPI.fireUserSentQP(user);
            }
        }

        public void elementAdded(ClassQueueHistoryElementEvent event) {
        }

        public void stateChanged(ClassQueueHistoryElementEvent event) {
        }

        public void pointsChanged(ClassQueueHistoryElementEvent event) {
        }

        public void portfolioNameChanged(ClassQueueHistoryElementEvent event) {
        }

        public void participantFileRemoved(ClassQueueHistoryElementEvent event) {
        }
    }

    /** Ends the poll with the class. */
    private final class SessionListener implements ClassSession.Listener {

        public void open(ClassPeriod classPeriod) {
            fireChanged();
        }

        public void close() {
            // close comes before closed: the poll is stopped and forgotten while the session ends,
            // and the listeners are told only once it has closed.
            if (running) {
                stopPoll();
            }
            // Cleared so that the first poll of the next class makes a new document and a new
            // event.
            pollEvent = null;
            pollGuid = null;
            answers.clear();
        }

        public void closed() {
            fireChanged();
        }

        public void addUserSession(UserSession session) {
        }

        public void removeUserSession(UserSession session) {
        }
    }
}
