package com.ti.et.assessment;

import com.ti.eps.nav.host.FileUtils;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElementListener;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.Person;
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
 */
public final class AssessmentAnalysisTool {

    private static final Logger LOG = Logger.getLogger(AssessmentAnalysisTool.class.getName());

    /** The Portfolio workspace's models, by class event id. */
    private static final Map<Integer, BoundModel> PORTFOLIO_MODELS = new HashMap<Integer, BoundModel>();
    /** The models the Review workspace has open, by class event id. */
    private static final Map<Integer, AssessmentAnalysisModel> REVIEW_MODELS =
            new HashMap<Integer, AssessmentAnalysisModel>();

    static {
        ClassQueueHistoryElement.addClassQueueHistoryElementListener(new FileChangeListener());
    }

    private AssessmentAnalysisTool() {
    }

    /**
     * @return the Portfolio workspace's model of the event, built when there is none yet; without
     *         a usable master it has the participants and no items
     */
    public static synchronized AssessmentAnalysisModel loadAAMForPortfolioWS(ClassRecordEvent cre) {
        BoundModel bound = PORTFOLIO_MODELS.get(cre.getClassEventID());
        if (bound == null) {
            bound = new BoundModel(cre, buildModel(cre));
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
            unBindClassRecordEvent(cre);
        }
        AssessmentAnalysisModel aam = loadAAMForPortfolioWS(cre);
        if (!aam.hasMaster()) {
            return null;
        }
        saveAnalysisFile(cre, aam, false, true);
        return aam;
    }

    /** Lets go of the event's model without saving it: the event keeps what was saved last. */
    public static synchronized void unBindClassRecordEvent(ClassRecordEvent cre) {
        BoundModel bound = PORTFOLIO_MODELS.remove(cre.getClassEventID());
        if (bound != null) {
            bound.model.removeAnalysisModelListener(bound);
        }
    }

    /** Saves any unsaved change of the event's model and lets go of it. */
    public static synchronized void closeAAMForPortfolioWS(ClassRecordEvent cre) {
        BoundModel bound = PORTFOLIO_MODELS.remove(cre.getClassEventID());
        if (bound != null) {
            bound.model.removeAnalysisModelListener(bound);
            saveAnalysisFile(cre, bound.model, false);
        }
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
        Properties analysis = aam.getAnalysis();
        if (force || aam.hasUnsavedChanges()) {
            try {
                File file = FileUtils.createTmpFile("analysis", ".properties");
                try (OutputStream out = new FileOutputStream(file)) {
                    analysis.store(out, "assessment analysis of class event " + cre.getClassEventID());
                }
                cre.setAnalysisFile(file.getAbsolutePath());
                aam.setSaved(analysis);
                if (!file.delete()) {
                    LOG.fine("can't delete " + file);
                }
            } catch (IOException e) {
                LOG.log(Level.SEVERE, "can't save the analysis of class event " + cre.getClassEventID(), e);
            }
        }
        if (updatePoints && aam.hasMaster()) {
            storePoints(cre, aam);
        }
    }

    private static void storePoints(ClassRecordEvent cre, AssessmentAnalysisModel aam) {
        for (StudentResultsModel results : aam.getStudentResultsModels()) {
            if (results.getParticipant() instanceof PersonParticipant) {
                Person person = ((PersonParticipant) results.getParticipant()).getPerson();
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
            folder = FileUtils.generateUniqueTmpFolder();
            TnsDocument master = null;
            String masterName = cre.getPrimaryFileName();
            if (masterName != null) {
                master = readDocument(cre.retrievePrimaryFile(new File(folder, "master" + FileUtils.getExtension(masterName)).getPath()));
            }
            AssessmentAnalysisModel aam = new AssessmentAnalysisModel(master != null);
            if (master != null) {
                for (TnsDocument.Question q : master.getQuestions()) {
                    aam.addItem(itemType(q.getType()), q.getPoints(), q.getCorrect());
                }
            }
            int n = 0;
            for (Person person : cre.getParticipants()) {
                String name = cre.getParticipantFileName(person);
                TnsDocument copy = null;
                if (name != null && master != null) {
                    File file = new File(folder, "copy" + n++ + FileUtils.getExtension(name));
                    copy = readDocument(cre.retrieveParticipantFile(person, file.getPath()));
                }
                List<String> responses = new ArrayList<String>();
                if (copy != null) {
                    for (TnsDocument.Question q : copy.getQuestions()) {
                        responses.add(q.getResponse());
                    }
                }
                aam.addStudent(new PersonParticipant(person), responses, name == null);
            }
            aam.applyAnalysis(readAnalysis(cre, folder));
            return aam;
        } catch (IOException e) {
            LOG.log(Level.SEVERE, "can't read the files of class event " + cre.getClassEventID(), e);
            return new AssessmentAnalysisModel(false);
        } finally {
            delete(folder);
        }
    }

    /** @return the document, or null when the file is missing or is not a (stand-in) document */
    private static TnsDocument readDocument(File file) {
        TnsDocument doc = null;
        if (file != null) {
            try {
                String extension = FileUtils.getExtension(file.getName()).toLowerCase();
                if (".tnsp".equals(extension)) {
                    File tns = PublishViewUtilities.extractTnsFromTnsp(file);
                    doc = TnsDocument.read(tns);
                    delete(tns.getParentFile());
                } else if (".tns".equals(extension)) {
                    doc = TnsDocument.read(file);
                }
            } catch (IOException | BadDocumentException e) {
                LOG.log(Level.WARNING, "can't read the document " + file, e);
            }
        }
        return doc;
    }

    private static ItemModel.ItemType itemType(String name) {
        try {
            return ItemModel.ItemType.valueOf(name.trim());
        } catch (IllegalArgumentException | NullPointerException e) {
            return ItemModel.ItemType.OPEN_RESPONSE;
        }
    }

    private static Properties readAnalysis(ClassRecordEvent cre, File folder) throws IOException {
        Properties analysis = new Properties();
        File file = cre.retrieveAnalysisFile(new File(folder, "analysis.properties").getPath());
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                analysis.load(in);
            }
        }
        return analysis;
    }

    private static void delete(File file) {
        if (file != null) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            if (!file.delete()) {
                LOG.fine("can't delete " + file);
            }
        }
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
            saveAnalysisFile(cre, model, false);
        }
    }

    /** Lets go of an event's model when a participant's file changes, so it is built again. */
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
            closeAAMForPortfolioWS(event.getElement());
        }

        public void participantFileRemoved(ClassQueueHistoryElementEvent event) {
            closeAAMForPortfolioWS(event.getElement());
        }
    }
}
