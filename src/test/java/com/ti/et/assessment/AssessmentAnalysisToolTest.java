/*
 * Checks the scoring of the assessment analysis on a class record that is built in the data store
 * before each test. Three users are saved and the roster is reloaded. Then a class event is saved
 * with a master document, a zipped copy with the right answers written another way, and a plain
 * copy with the wrong answers; the third recipient submits nothing. The event is wrapped as a
 * ClassQueueHistoryElement, and its participants 0, 1 and 2 serve as the right, wrong and absent
 * students. Each test loads the analysis model through AssessmentAnalysisTool, reads scores per
 * participant and item, and closes the model at the end.
 */
package com.ti.et.assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scoring rules of the assessment analysis, on a class record built in the data store from
 * stand-in documents: one question of each type, a student answering all right, one all wrong and
 * one who handed nothing in.
 */
public class AssessmentAnalysisToolTest {

    /** Per question: type, correct answer, a right answer written otherwise, a wrong answer. */
    private static final String[][] QUESTIONS = {
        {"OPEN_RESPONSE", "Paris", "  paris ", "London"},
        {"EXPRESSION_RESPONSE", "1/2", "0.50", "0.6"},
        {"EQUATION_RESPONSE", "y=2x+1", "Y = 2x + 1", "y=2x-1"},
        {"COORDINATE_RESPONSE", "(1,2)", "(1.0, 2)", "(2,1)"},
        {"MULTIPLE_CHOICE_SINGLE", "B", "b", "C"},
        {"MULTIPLE_CHOICE_MULTI", "A,C", "C, A", "A"},
        {"POINT_ON_IMAGE_MCSR", "P2", "p2", "P1"},
        {"POINT_ON_IMAGE_MCMR", "P1,P3", "P3 P1", "P1,P2,P3"},
        {"LABEL_ON_IMAGE", "heart,lung", "Heart, Lung", "lung,heart"},
    };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private INavDataStoreService store;
    private ClassRecordEvent cre;
    private Person right;
    private Person wrong;
    private Person absent;

    @Before
    public void buildClassRecord() throws Exception {
        // connecting makes the data store folder, as the program does when it starts
        NavOneHomeFactory.getInstance().getNavDataStoreHelper().getDatabaseState();
        store = NavCompLocator.getInstance().getNavDataStoreService();
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            User u = new User();
            // The users are named student0 to student2; each save sets the user ID that the
            // recipients and copies then use.
            u.setUserName("student" + i);
            u.setFirstName("S" + i);
            u.setLastName("Student");
            store.saveUser(u);
            ids[i] = u.getUserID();
        }
        // The roster is reloaded so that it includes the three users just saved.
        NavCompLocator.getInstance().getHostModelManager().getRoster().load();

        ClassEvent e = new ClassEvent();
        e.setAction(1);
        e.setName("quiz");
        // The master is the document with no responses, stored as a resource named quiz.tns.
        e.setPrimaryResourceID(store.addResource(document(null, "quiz.tns"), "quiz.tns").getResourceID());
        for (int id : ids) {
            e.getRecipients().add(id);
        }
        store.saveClassEvent(e);
        // The right copy is zipped and stored under a .tnsp name, and the wrong copy stays a plain
        // .tns, so loading has to read both forms.
        addCopy(e, ids[0], zip(document(2, "right.tns")), "quiz.tnsp");
        addCopy(e, ids[1], document(3, "wrong.tns"), "quiz.tns");

        cre = new ClassQueueHistoryElement(e, store);
        right = cre.getParticipants().get(0);
        wrong = cre.getParticipants().get(1);
        absent = cre.getParticipants().get(2);
    }

    /** The master (answers null) or a student's copy answering with the given column. */
    private File document(Integer answers, String name) throws IOException {
        Properties p = new Properties();
        p.setProperty("title", "quiz");
        p.setProperty("questions", Integer.toString(QUESTIONS.length));
        // Every question is worth 2 points, so the nine questions give a full score of 9 × 2 = 18.
        for (int i = 0; i < QUESTIONS.length; i++) {
            String q = "q" + (i + 1) + ".";
            p.setProperty(q + "type", QUESTIONS[i][0]);
            p.setProperty(q + "text", "Question " + (i + 1));
            p.setProperty(q + "correct", QUESTIONS[i][1]);
            p.setProperty(q + "points", "2");
            if (answers != null) {
                p.setProperty(q + "response", QUESTIONS[i][answers]);
            }
        }
        File f = tmp.newFile(name);
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
        return f;
    }

    private File zip(File tns) throws IOException {
        // The archive is named after the .tns file with a p appended, and it holds the document as
        // its only entry under the document's own name.
        File f = tmp.newFile(tns.getName() + "p");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(tns.getName()));
            out.write(Files.readAllBytes(tns.toPath()));
            out.closeEntry();
        }
        return f;
    }

    private void addCopy(ClassEvent e, int userID, File file, String name) throws Exception {
        EventUser eu = new EventUser();
        // Links the stored resource to the user on this event; the event has already been saved,
        // so its ID is set.
        eu.setClassEventID(e.getClassEventID());
        eu.setUserID(userID);
        eu.setSubmittedResourceID(store.addResource(file, name).getResourceID());
        eu.setSubmittedResourceName(name);
        store.saveEventUser(eu);
    }

    private static StudentResultsModel results(AssessmentAnalysisModel aam, Person p) {
        // Results are keyed by a PersonParticipant that wraps the roster person.
        return aam.getStudentResultsModel(new PersonParticipant(p));
    }

    private static double score(AssessmentAnalysisModel aam, Person p, int question) {
        // Questions are numbered from 1 here, while the array of item ids is indexed from 0.
        return results(aam, p).getStudentItemResponse(aam.getItemIds()[question - 1]).getScore(aam);
    }

    @Test
    public void rightAnswersEarnThePointsOfEachTypeAndWrongOnesNothing() {
        AssessmentAnalysisModel aam = AssessmentAnalysisTool.loadAAMForPortfolioWS(cre);
        assertEquals(QUESTIONS.length, aam.getItemIds().length);
        for (int q = 1; q <= QUESTIONS.length; q++) {
            // Each type gives the full 2 points for its right answer written another way, for
            // example 0.50 for 1/2 or C, A for A,C; the wrong answers earn 0, among them
            // lung,heart, which gives the labels in the other order.
            assertEquals(QUESTIONS[q - 1][0], 2.0, score(aam, right, q), 0);
            assertEquals(QUESTIONS[q - 1][0], 0.0, score(aam, wrong, q), 0);
        }
        assertEquals(18.0, aam.getMaximumAssessmentScore(), 0);
        // A full score gives a percentage of 1.0.
        assertEquals(1.0, results(aam, right).getStudentAssessmentPercentageScore(aam).doubleValue(), 1e-9);
        // the student who handed nothing in is left out of the averages
        assertTrue(results(aam, absent).isExcluded());
        assertFalse(results(aam, absent).getStudentItemResponse(aam.getItemIds()[0]).hasResponse());
        // The averages count only the two students who handed in work: (18 + 0) / 2 = 9 points and
        // (1.0 + 0) / 2 = 0.5.
        assertEquals(9.0, aam.getAverageStudentAssessmentScore(), 0);
        assertEquals(0.5, aam.getAverageStudentAssessmentPercentageScore().doubleValue(), 1e-9);

        // a record whose master can't be read can't be bound
        ClassEvent noMaster = new ClassEvent();
        noMaster.setAction(1);
        ClassQueueHistoryElement empty = new ClassQueueHistoryElement(noMaster, store);
        assertNull(AssessmentAnalysisTool.bindClassRecordEvent(empty, true));
        // The empty record is unbound and the loaded model is closed, so neither stays loaded
        // after the test.
        AssessmentAnalysisTool.unBindClassRecordEvent(empty);
        AssessmentAnalysisTool.closeAAMForPortfolioWS(cre);
    }

    @Test
    public void teacherChangesCountAndLoadBackFromTheAnalysisFile() {
        AssessmentAnalysisModel aam = AssessmentAnalysisTool.loadAAMForPortfolioWS(cre);
        ItemId[] items = aam.getItemIds();
        // The teacher sets the wrong student's first item to 1.5 points and gives that student 1
        // extra point; the assessment is given 2 extra points in total.
        results(aam, wrong).getStudentItemResponse(items[0]).setOverrideScore(1.5);
        results(aam, wrong).setStudentExtraPoints(1.0);
        aam.setAssessmentExtraPoints(2);
        aam.getItemModel(items[1]).setExcluded(true);
        // Item 3 goes up to 5 points and existing answers are scored again; item 4 goes up to 4
        // points without rescoring, so the right student keeps 2 points there.
        aam.adjustMaximumScore(items[2], 5, true);
        aam.adjustMaximumScore(items[3], 4, false);
        // Accepting c on item 5 also gives the wrong student's answer C the 2 points, which
        // matches the case-insensitive match seen with b.
        aam.markAnswerCorrect(items[4], "c");
        // One change event is fired after all the edits and before any score is read.
        aam.fireAnalysisDataChanged();

        // The second pass checks the same numbers after the model is closed, the record is read
        // again from the store by its event ID and the model is loaded again, so every edit must
        // come back from what was saved.
        for (int pass = 0; pass < 2; pass++) {
            // right: 2 (q1) + 5 (q3 re-assessed) + 2 (q4 keeps its points) + 5 * 2; q2 excluded
            assertEquals(19.0, results(aam, right).getStudentAssessmentScore(aam), 0);
            // wrong: 1.5 set by the teacher + 2 for the answer accepted on q5
            assertEquals(3.5, results(aam, wrong).getStudentAssessmentScore(aam), 0);
            // The maximum is 18 − 2 for the excluded item 2 + 3 for item 3 + 2 for item 4 = 21.
            assertEquals(21.0, aam.getMaximumAssessmentScore(), 0);
            assertEquals(19.0 / 21, results(aam, right).getStudentAssessmentPercentageScore(aam).doubleValue(), 1e-9);
            // final: score plus extra points, out of the maximum plus the maximum extra points
            assertEquals((19.0 / 23 + 4.5 / 23) / 2, aam.getAverageStudentAssessmentFinalScore(), 1e-9);
            // The record gives the wrong student the score plus extra points, 3.5 + 1 = 4.5, and
            // gives the absent student no points.
            assertEquals(4.5, cre.getParticipantPoints(wrong), 0);
            assertNull(cre.getParticipantPoints(absent));

            AssessmentAnalysisTool.closeAAMForPortfolioWS(cre);
            cre = ClassQueueHistoryElement.fromClassEventID(cre.getClassEventID(), store);
            aam = AssessmentAnalysisTool.loadAAMForPortfolioWS(cre);
        }
        // The model loaded at the end of the last pass is closed as well.
        AssessmentAnalysisTool.closeAAMForPortfolioWS(cre);
    }
}
