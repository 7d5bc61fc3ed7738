/*
 * Checks that a question score typed into ClassSummaryTableModel overrides the computed one and
 * changes the student's total. The test stores a two-question quiz and a student copy with
 * responses. It saves a class, an event naming the quiz as its primary resource, and an EventUser
 * pointing at the copy, then builds the model from the assessment analysis of that event.
 * Overriding question 2 from 0 to 1 raises the total from 1 to 2 and the event's participant
 * points to 2. Entering 0, the score the response earns, brings the total back to 1.
 */
package com.ti.et.portfoliows.table;

import static org.junit.Assert.assertEquals;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.Resource;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

public class ItemScoreOverrideTest {

    /**
     * Two questions worth one point each: question 1 is open response with answer "4", and
     * question 2 is single choice with answer "B".
     */
    private static final String QUIZ = "title=Quiz\nquestions=2\n"
            + "q1.type=OPEN_RESPONSE\nq1.text=2+2\nq1.correct=4\nq1.points=1\n"
            + "q2.type=MULTIPLE_CHOICE_SINGLE\nq2.text=Pick B\nq2.correct=B\nq2.points=1\n";

    private static File write(File folder, String name, String text) throws IOException {
        File file = new File(folder, name);
        // try-with-resources closes the writer, so the text is on disk before addResource is
        // handed the file.
        try (Writer out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    @Test
    public void overridingAQuestionScoreChangesTheTotalAndEnteringTheComputedScoreRemovesIt() throws Exception {
        INavDataStoreService store = NavCompLocator.getInstance().getNavDataStoreService();
        File folder = Files.createTempDirectory("quiz").toFile();
        Resource master = store.addResource(write(folder, "quiz.tns", QUIZ), "quiz.tns");
        // The copy adds responses to the quiz: "4" matches question 1 and "C" misses question 2's
        // "B", which computes a score of 1 out of 2; it is stored under the same name as the
        // master.
        Resource copy = store.addResource(write(folder, "copy.tns", QUIZ + "q1.response=4\nq2.response=C\n"), "quiz.tns");
        User user = new User();
        user.setUserName("ben" + System.nanoTime());
        store.saveUser(user);
        ClassRecord record = new ClassRecord();
        record.setClassName("Quiz class");
        record.getStudentIDs().add(user.getUserID());
        store.saveClassRecord(record);
        ClassEvent collect = new ClassEvent();
        collect.setClassPeriodID(record.getClassPeriodID());
        collect.setClassSessionID(store.createClassSession(record.getClassPeriodID()));
        collect.setAction(1);
        collect.setName("quiz.tns");
        collect.setPortfolioName("Quiz");
        collect.setPrimaryResourceID(master.getResourceID());
        collect.setStartTime(new Date());
        store.saveClassEvent(collect);
        EventUser submitted = new EventUser();
        submitted.setClassEventID(collect.getClassEventID());
        submitted.setUserID(user.getUserID());
        // The student's submission points at the copy with responses, while the event's primary
        // resource is the unanswered master.
        submitted.setSubmittedResourceID(copy.getResourceID());
        submitted.setSubmittedResourceName("quiz.tns");
        store.saveEventUser(submitted);
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        // Loads the roster so that getStudentByUserId finds the new user below.
        roster.load();
        ClassQueueHistoryElement event = new ClassQueueHistoryElement(collect, store);

        ClassSummaryTableModel model = new ClassSummaryTableModel(AssessmentAnalysisTool.loadAAMForPortfolioWS(event), event,
                ResourceManagementFactory.getResourceManagement("portfoliostrings", "/portfolioicons/"));
        // columns: name, q1 score, q1 response, q2 score, q2 response, extra points, score, %
        int row = ClassSummaryTableModel.getSummaryRowCount();
        assertEquals("C", model.getValueAt(row, 4));
        // The computed score is 1: question 1 right, question 2 wrong.
        assertEquals(1.0, ((Number) model.getValueAt(row, 6)).doubleValue(), 0);

        // Column 3 is question 2's score; overriding it from 0 to 1 gives 2 out of 2, which is
        // 100%.
        model.setValueAt(1.0, row, 3);
        assertEquals(2.0, ((Number) model.getValueAt(row, 6)).doubleValue(), 0);
        assertEquals("100%", model.getValueAt(row, 7).toString());
        // The override also reaches the event's participant points for the student.
        assertEquals(2.0, event.getParticipantPoints(roster.getStudentByUserId(user.getUserID())), 0);

        // 0 is the score question 2's response earns, so entering it removes the override and the
        // total drops back to 1.
        model.setValueAt(0.0, row, 3);
        assertEquals(1.0, ((Number) model.getValueAt(row, 6)).doubleValue(), 0);
    }
}
