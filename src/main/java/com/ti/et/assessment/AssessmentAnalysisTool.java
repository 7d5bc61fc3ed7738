package com.ti.et.assessment;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.phoenix.document.model.TnsDocument;
import com.ti.et.phoenix.exceptions.BadDocumentException;
import com.ti.et.phoenix.publisher.utils.PublishViewUtilities;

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
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Builds, keeps and saves the {@link AssessmentAnalysisModel} of each class record event.
 * <p>
 * A model is built from the event's files: the items from the master (the primary document), each
 * participant's answers from the copy collected from that participant, then the teacher's changes
 * from the event's analysis file. The Portfolio workspace's model of an event is kept until it is
 * closed or unbound, and is bound to the event: each change it reports is saved to the event's
 * analysis file, and the participants' final scores (score plus extra points) are stored as their
 * points in the event. A participant who handed nothing in has no points there.
 * <p>
 * The Review workspace keeps a model of its own for each event it has open, built the same way;
 * it saves that model's analysis itself. Each item's key is the guid the document engine gives
 * the question in every copy of the primary document.
 */
public final class AssessmentAnalysisTool {

    private static final Logger LOG = Logger.getLogger(AssessmentAnalysisTool.class.getName());

    /** The Portfolio workspace's models, by class event id. */
    private static final Map<Integer, BoundModel> PORTFOLIO_MODELS = new HashMap<Integer, BoundModel>();
    /** The models the Review workspace has open, by class event id. */
    private static final Map<Integer, AssessmentAnalysisModel> REVIEW_MODELS =
            new HashMap<Integer, AssessmentAnalysisModel>();

    static {
        // Registered once, when the class loads; it hears the file changes of every event.
        ClassQueueHistoryElement.addClassQueueHistoryElementListener(new FileChangeListener());
    }

    private AssessmentAnalysisTool() {
    }

    /**
     * @return the Portfolio workspace's model of the event, built when there is none yet; without
     *         a usable master it has the participants and no items
     */
    public static synchronized AssessmentAnalysisModel loadAAMForPortfolioWS(ClassRecordEvent cre) {
        // Built once per class event id; later calls return the same model until it is closed or
        // unbound.
        BoundModel bound = PORTFOLIO_MODELS.get(cre.getClassEventID());
        if (bound == null) {
            AssessmentAnalysisModel aam = buildModel(cre);
            aam.setPortfolioAAM(true);
            // Binding registers the model's listener, so from here on each data change is saved to
            // the event.
            bound = new BoundModel(cre, aam);
            PORTFOLIO_MODELS.put(cre.getClassEventID(), bound);
        }
        return bound.model;
    }

    /**
     * Binds the event to its model, and stores the participants' scores as their points.
     *
     * @return the model, or null when the event has no usable master
     */
    public static AssessmentAnalysisModel bindClassRecordEvent(ClassRecordEvent cre) {
        return bindClassRecordEvent(cre, false);
    }

    /**
     * Binds the event to its model, and stores the participants' scores as their points.
     *
     * @param reload whether to build the model again from the event's files, as when its master
     *            changed
     * @return the model, or null when the event has no usable master
     */
    public static synchronized AssessmentAnalysisModel bindClassRecordEvent(ClassRecordEvent cre, boolean reload) {
        if (reload) {
            // Unbinding first makes loadAAMForPortfolioWS build the model anew from the files.
            unBindClassRecordEvent(cre);
        }
        AssessmentAnalysisModel aam = loadAAMForPortfolioWS(cre);
        // A model without master stays kept, and later calls return null for it until it is
        // unbound.
        if (!aam.hasMaster()) {
            return null;
        }
        // Not forced, so the analysis is written only if it changed, but the points are stored
        // every time.
        saveAnalysisFile(cre, aam, false, true);
        return aam;
    }

    /** Lets go of the event's model without saving it: the event keeps what was saved last. */
    public static synchronized void unBindClassRecordEvent(ClassRecordEvent cre) {
        BoundModel bound = PORTFOLIO_MODELS.remove(cre.getClassEventID());
        if (bound != null) {
            // Unhooked so the dropped model no longer saves to the event.
            bound.model.removeAnalysisModelListener(bound);
        }
    }

    /** Saves any unsaved change of the event's model and lets go of it. */
    public static synchronized void closeAAMForPortfolioWS(ClassRecordEvent cre) {
        BoundModel bound = PORTFOLIO_MODELS.remove(cre.getClassEventID());
        if (bound != null) {
            // Unhooked first, so the save below is the model's last.
            bound.model.removeAnalysisModelListener(bound);
            saveAnalysisFile(cre, bound.model, false);
        }
    }

    /**
     * @param monitoring whether the Review workspace monitors a quick poll of the event, and so
     *            counts to how many students its items are sent
     * @return the Review workspace's model of the event, built when it has none open yet; null
     *         when the event has no master with questions
     */
    public static synchronized AssessmentAnalysisModel loadAAMForReviewWS(ClassRecordEvent cre, boolean monitoring) {
        AssessmentAnalysisModel aam = REVIEW_MODELS.get(cre.getClassEventID());
        if (aam == null) {
            aam = buildModel(cre);
            // A model without master or items is not kept, so the next call builds it again.
            if (!aam.hasMaster() || aam.getItemIds().length == 0) {
                return null;
            }
            // Applied only when built: a later call with another monitoring flag gets the model as
            // it is.
            aam.setSentCountKept(monitoring);
            REVIEW_MODELS.put(cre.getClassEventID(), aam);
        }
        return aam;
    }

    /**
     * Lets go of the Review workspace's model of the event, and of the Portfolio workspace's
     * one, which is built again from the analysis the Review workspace saved.
     */
    public static synchronized void closeAAMForReviewWS(ClassRecordEvent cre) {
        REVIEW_MODELS.remove(cre.getClassEventID());
        // Any unsaved change of the Portfolio model is dropped, not saved.
        unBindClassRecordEvent(cre);
    }

    /** @return whether the Review workspace has the event open */
    public static synchronized boolean isCREOpenForReview(ClassRecordEvent cre) {
        return REVIEW_MODELS.containsKey(cre.getClassEventID());
    }

    /**
     * Saves the model's analysis to the event and stores the participants' scores as their points.
     *
     * @param force whether to save the analysis even when it did not change since it was saved
     */
    public static void saveAnalysisFile(ClassRecordEvent cre, AssessmentAnalysisModel aam, boolean force) {
        saveAnalysisFile(cre, aam, force, true);
    }

    /**
     * Saves the model's analysis (the teacher's changes, a properties file) as the event's analysis
     * file.
     *
     * @param force whether to save the analysis even when it did not change since it was saved
     * @param updatePoints whether to store each participant's final score as their points in the
     *            event
     */
    public static synchronized void saveAnalysisFile(ClassRecordEvent cre, AssessmentAnalysisModel aam,
            boolean force, boolean updatePoints) {
        // Taken before writing, so the snapshot kept as saved is exactly what was written.
        Properties analysis = aam.getAnalysis();
        if (force || aam.hasUnsavedChanges()) {
            try {
                File file = FileUtils.createTmpFile("analysis", ".properties");
                try (OutputStream out = new FileOutputStream(file)) {
                    analysis.store(out, "assessment analysis of class event " + cre.getClassEventID());
                }
                cre.setAnalysisFile(file.getAbsolutePath());
                // Set only after the file reached the event; on an IOException the analysis stays
                // unsaved and the next change tries again.
                aam.setSaved(analysis);
                if (!file.delete()) {
                    LOG.fine("can't delete " + file);
                }
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "can't save the analysis of class event " + cre.getClassEventID(), e);
            }
        }
        // Points are stored even when nothing was written or writing failed; without a master
        // there are no scores to store.
        if (updatePoints && aam.hasMaster()) {
            storePoints(cre, aam);
        }
    }

    private static void storePoints(ClassRecordEvent cre, AssessmentAnalysisModel aam) {
        // Only students: the teacher's results are kept apart and never get points.
        for (StudentResultsModel results : aam.getStudentResultsModels()) {
            if (results.getParticipant() instanceof PersonParticipant) {
                Person person = ((PersonParticipant) results.getParticipant()).getPerson();
                // Excluded students get null, so they have no points in the event.
                Double points = results.isExcluded() ? null : results.getStudentAssessmentFinalPoints(aam);
                if (!Objects.equals(points, cre.getParticipantPoints(person))) {
                    cre.setParticipantPoints(person, points);
                }
            }
        }
    }

    // ---------------------------------------------------------------- building

    private static AssessmentAnalysisModel buildModel(ClassRecordEvent cre) {
        File folder = null;
        try {
            // One temporary folder per build, deleted in finally whether reading succeeds or not.
            folder = FileUtils.generateUniqueTmpFolder();
            TnsDocument master = null;
            String masterName = cre.getPrimaryFileName();
            if (masterName != null) {
                master = readDocument(cre.retrievePrimaryFile(new File(folder, "master" + FileUtils.getExtension(masterName)).getPath()));
            }
            AssessmentAnalysisModel aam = new AssessmentAnalysisModel(master != null);
            if (master != null) {
                // Questions are numbered from 1, as the model numbers its items.
                int number = 1;
                for (TnsDocument.Question q : master.getQuestions()) {
                    UUID guid = UUID.fromString(Document.questionGuid(new File(masterName), number++));
                    aam.addItem(guid, itemType(q.getType()), q.getPoints(), q.getCorrect(), q.getTolerance());
                }
            }
            int n = 0;
            for (Person person : cre.getParticipants()) {
                String name = cre.getParticipantFileName(person);
                List<String> responses = new ArrayList<String>();
                if (name != null && master != null) {
                    // copy0, copy1 and so on, so the participants' files do not overwrite one
                    // another in the folder.
                    responses = readResponses(cre, person, new File(folder, "copy" + n++ + FileUtils.getExtension(name)));
                }
                // A participant with no file is excluded and answers nothing; without a master
                // every participant answers nothing.
                aam.addStudent(new PersonParticipant(person), responses, name == null);
            }
            // Applied last, once every answer and student exists, so saved answers and scores have
            // something to match.
            aam.applyAnalysis(readAnalysis(cre, folder));
            return aam;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "can't read the files of class event " + cre.getClassEventID(), e);
            // An unreadable event gives a model without master, items or students; binding and the
            // Review workspace then return null.
            return new AssessmentAnalysisModel(false);
        } finally {
            FileUtils.deleteTree(folder);
        }
    }

    /**
     * @param file where to write the participant's file
     * @return the participant's answer to each question, null where none was given; empty when
     *         the file can't be read
     */
    private static List<String> readResponses(ClassRecordEvent cre, Person person, File file) throws IOException {
        List<String> responses = new ArrayList<String>();
        TnsDocument copy = readDocument(cre.retrieveParticipantFile(person, file.getPath()));
        if (copy != null) {
            // Responses follow the copy's question order; the model matches them to items by
            // place, not by guid.
            for (TnsDocument.Question q : copy.getQuestions()) {
                responses.add(q.getResponse());
            }
        }
        return responses;
    }

    /**
     * Reads the participant's file again into the Review workspace's model of the event, if it
     * has the event open, and tells the model's listeners.
     */
    private static synchronized void reloadForReview(ClassRecordEvent cre, Person person) {
        AssessmentAnalysisModel aam = REVIEW_MODELS.get(cre.getClassEventID());
        // Only the Review model is read again; the Portfolio one is rebuilt after being closed.
        if (aam == null || person == null) {
            return;
        }
        File folder = null;
        try {
            folder = FileUtils.generateUniqueTmpFolder();
            String name = cre.getParticipantFileName(person);
            List<String> responses = new ArrayList<String>();
            if (name != null) {
                // No counter here: one file per call, in its own folder.
                responses = readResponses(cre, person, new File(folder, "copy" + FileUtils.getExtension(name)));
            }
            // addStudent replaces the participant's results; the listeners then get the new ones.
            aam.fireStudentResultsModelAdded(aam.addStudent(new PersonParticipant(person), responses, name == null));
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "can't read the file of " + person + " in class event " + cre.getClassEventID(), e);
        } finally {
            FileUtils.deleteTree(folder);
        }
    }

    /** @return the document, or null when the file is missing or is not a (stand-in) document */
    private static TnsDocument readDocument(File file) {
        TnsDocument doc = null;
        if (file != null) {
            try {
                String extension = FileUtils.getExtension(file.getName()).toLowerCase();
                // A .tnsp file is unpacked to a temporary folder, which is deleted after reading.
                if (".tnsp".equals(extension)) {
                    File tns = PublishViewUtilities.extractTnsFromTnsp(file);
                    doc = TnsDocument.read(tns);
                    FileUtils.deleteTree(tns.getParentFile());
                } else if (".tns".equals(extension)) {
                    doc = TnsDocument.read(file);
                }
            } catch (IOException | BadDocumentException e) {
                // A file that can't be read counts as missing, so a bad master means no master.
                LOG.log(Level.WARNING, "can't read the document " + file, e);
            }
        }
        return doc;
    }

    private static ItemModel.ItemType itemType(String name) {
        try {
            // An unknown or absent type name reads as an open response.
            return ItemModel.ItemType.valueOf(name.trim());
        } catch (IllegalArgumentException | NullPointerException e) {
            return ItemModel.ItemType.OPEN_RESPONSE;
        }
    }

    private static Properties readAnalysis(ClassRecordEvent cre, File folder) throws IOException {
        Properties analysis = new Properties();
        File file = cre.retrieveAnalysisFile(new File(folder, "analysis.properties").getPath());
        // No analysis file gives empty properties, so the document's values stand.
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                analysis.load(in);
            }
        }
        return analysis;
    }

    // ---------------------------------------------------------------- keeping models in step

    /** A model bound to its event: each change it reports is saved to the event. */
    private static final class BoundModel extends AnalysisModelAdapter {
        private final ClassRecordEvent cre;
        private final AssessmentAnalysisModel model;

        BoundModel(ClassRecordEvent cre, AssessmentAnalysisModel model) {
            this.cre = cre;
            this.model = model;
            model.addAnalysisModelListener(this);
        }

        @Override
        public void analysisDataChanged(AnalysisModelEvent aae) {
            // Only this event saves; the save is not forced, so an unchanged analysis is not
            // written.
            saveAnalysisFile(cre, model, false);
        }
    }

    /**
     * Lets go of an event's Portfolio model when a participant's file changes, so it is built
     * again, and reads a new file into the event's Review model.
     */
    private static final class FileChangeListener implements ClassQueueHistoryElementListener {

        public void elementAdded(ClassQueueHistoryElementEvent event) {
        }

        public void stateChanged(ClassQueueHistoryElementEvent event) {
        }

        public void pointsChanged(ClassQueueHistoryElementEvent event) {
        }

        public void portfolioNameChanged(ClassQueueHistoryElementEvent event) {
        }

        public void participantFileAdded(ClassQueueHistoryElementEvent event) {
            // Closing saves unsaved changes first; the next load rebuilds the model with the new
            // file.
            closeAAMForPortfolioWS(event.getElement());
            reloadForReview(event.getElement(), event.getParticipant());
        }

        public void participantFileRemoved(ClassQueueHistoryElementEvent event) {
            // A removed file changes only the Portfolio model; the Review model keeps its results.
            closeAAMForPortfolioWS(event.getElement());
        }
    }
}
