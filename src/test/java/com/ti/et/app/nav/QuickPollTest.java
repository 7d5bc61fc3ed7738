/*
 * Runs quick polls end to end through the nav delegate's actions. A handheld is a folder named
 * after a user under the comm proxy's handhelds folder. A poll delivers its file into that folder,
 * and a student answers when the test writes the poll answer file there. Answers are read back
 * from the data model of the polled question in the review delegate, rereading until enough
 * answers have arrived. After each test the class session ends and all review windows close, so
 * the next test begins with its own class and poll.
 */
package com.ti.et.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.eps.nav.host.model.queue.ClassRecordEvent;
import com.ti.eps.nav.host.model.queue.ClassRecordEventType;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.phoenix.document.controller.ExecutionContext;
import com.ti.et.phoenix.document.model.Document;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.reviewws.ReviewApplication;
import com.ti.et.reviewws.ReviewWSAPI;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ReviewDocument;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Quick polls through the nav delegate's actions, in the running program: a class of three
 * students, the first two with handhelds, polls the second page of a document the documents
 * workspace shows.
 */
public class QuickPollTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Application app;
    private List<Student> students;
    /**
     * A handheld folder named after no student of the class; the nanoTime suffix gives each test a
     * folder name of its own.
     */
    private File stranger;

    @BeforeClass
    public static void start() throws Exception {
        app = TestApp.start();
    }

    @Before
    public void beginClassWithADocumentShown() throws Exception {
        // A new class named Poll with three students is created before each test; only students 0
        // and 1 get handheld folders.
        final ClassPeriod cp = PortfolioTestData.newClass("Poll", 3);
        students = cp.getStudents();
        handheld(0);
        handheld(1);
        stranger = new File(CommProxyMux.getHandheldsFolder(), "stranger" + System.nanoTime());
        stranger.mkdirs();
        final File document = tmp.newFile("lesson.tns");
        // The lesson is a properties-style text file; question 2 has the correct answer 42 and a
        // saved response of 40, which must not be sent with the poll.
        Files.write(document.toPath(), ("title=Lesson\nquestions=2\nq1.type=OPEN_RESPONSE\nq1.text=Name a prime.\n"
                + "q2.type=EXPRESSION_RESPONSE\nq2.text=What is 6 times 7?\nq2.correct=42\n"
                + "q2.response=40\n").getBytes(StandardCharsets.UTF_8));
        // The perspective switch, opening the document and beginning the class run together in one
        // task on the event thread; a checked exception is wrapped so the setup fails.
        TestApp.onEdt(new Runnable() {
            public void run() {
                try {
                    app.getMainFrame().getPerspectiveManager().switchPerspective("nspire");
                    NspireApplication nspire = (NspireApplication) app.getAppDelegateManager().getDelegate("nspire");
                    nspire.openDocument(document);
                    ClassSession.begin(cp);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // Card 1 is the second page, the expression question, which the quick poll then sends.
        TestApp.onEdt(new Runnable() {
            public void run() {
                ExecutionContext.getCurrent().getDocument().goToCard(1);
            }
        });
    }

    @After
    public void endClass() throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // Ending the session and closing all review windows keeps this test's poll from
                // carrying into the next test.
                ClassSession.getCurrent().end();
                ReviewWSAPI.closeAll(true);
            }
        });
    }

    private File handheld(int student) {
        // mkdirs creates the folder when it is missing, so the same call serves both to give a
        // student a handheld and to look the handheld up later.
        File folder = new File(CommProxyMux.getHandheldsFolder(), students.get(student).getUserInfo().getUserName());
        folder.mkdirs();
        return folder;
    }

    private static void answer(File handheld, String answer) throws Exception {
        // Writes over any earlier answer file in that handheld, so a new answer replaces the
        // previous one.
        Files.write(new File(handheld, CommProxyMux.POLL_ANSWER_FILE).toPath(), answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void perform(final String key) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // Invokes the action directly, as its menu item would, with the main frame as the
                // event source.
                nav().getActionManager().getAction(key).actionPerformed(new ActionEvent(app.getMainFrame(), 0, key));
            }
        });
    }

    private static NavigatorApplication nav() {
        return (NavigatorApplication) app.getAppDelegateManager().getDelegate("nav");
    }

    private static ClassRecordEvent poll() {
        return ReviewWSAPI.getQuickPollClassRecordEvent();
    }

    /** @return Review's model of the poll's question */
    private static ActivityGuidModel model() {
        ReviewApplication review = (ReviewApplication) app.getAppDelegateManager().getDelegate("review");
        // The current poll's review window holds a ReviewDocument, and its activity model supplies
        // the question data.
        ReviewDocument doc = (ReviewDocument) review.getNspireWindowForClassRecordEvent(poll()).getDocument();
        String guid = Document.questionGuid(new File(poll().getPrimaryFileName()), 1);
        // The item id is built from the GUID of question index 1 in the poll's primary file, and
        // it selects that question's data model.
        return doc.getActivityDocumentModel().getDataModel(ReviewWSAPI.itemIdGenerator(guid, -1));
    }

    /** @return the answers Review shows to the poll's question */
    private static List<String> answersInReview() throws Exception {
        // Reads the contributions on the event thread and collects each as displayID=value, in the
        // model's order.
        final List<String> answers = new ArrayList<String>();
        TestApp.onEdt(new Runnable() {
            public void run() {
                for (IContribution c : model().getContributions()) {
                    answers.add(c.getParticipant().getDisplayID() + "=" + c.getValue());
                }
            }
        });
        return answers;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks the condition up to 50 times with 100 ms sleeps, about five seconds, and then
        // returns whether or not it holds; the caller's assertions decide the result.
        for (int i = 0; i < 50 && !condition.call(); i++) {
            Thread.sleep(100);
        }
    }

    private List<String> waitForAnswers(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The wait ends at count answers or more, and the list is then read again for the
                // assertions.
                return answersInReview().size() >= count;
            }
        });
        return answersInReview();
    }

    @Test
    public void aPollReachesTheLoggedInHandheldsAndTheirAnswersShowInReviewAndTheRecord() throws Exception {
        perform("action.navigatorws.file.quickPoll");

        // The quick poll action records a QUICK_POLL event, switches to the review perspective and
        // puts the poll file into both handheld folders.
        assertEquals(ClassRecordEventType.QUICK_POLL, poll().getClassRecordEventType());
        assertEquals("review", app.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
        assertTrue(new File(handheld(0), poll().getPrimaryFileName()).isFile());
        assertTrue(new File(handheld(1), poll().getPrimaryFileName()).isFile());
        String sent = new String(Files.readAllBytes(new File(handheld(0), poll().getPrimaryFileName()).toPath()),
                StandardCharsets.UTF_8);
        // The file sent holds only the page on screen, the expression question, and leaves out the
        // saved response of the document's copy.
        assertTrue("the page shown is polled", sent.contains("What is 6 times 7?") && !sent.contains("prime"));
        assertFalse("without the answer of the copy shown", sent.contains("response"));

        // The poll went to two students, because the third student has no handheld.
        assertEquals("sent to", 2, model().getItemModel().getQPNumStudentsSentTo());
        answer(handheld(0), "42");
        List<String> answers = waitForAnswers(1);
        assertEquals("[" + students.get(0).getUserInfo().getUserName() + "=42]", answers.toString());
        // The copy kept in the class record holds the answer 42 as the response to q1, its only
        // question.
        File copy = poll().retrieveParticipantFile(students.get(0), tmp.newFile("copy.tns").getPath());
        assertTrue("the answer is kept in the class record",
                new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("q1.response=42"));

        // Stopping the poll ends it and changes the toggle action's name back to Start Poll.
        perform("action.navigatorws.file.startStopPoll");
        assertFalse(ReviewWSAPI.isActiveQuickPoll(poll()));
        assertEquals("Start Poll", nav().getActionManager().getAction("action.navigatorws.file.startStopPoll").getValue(Action.NAME));
    }

    @Test
    public void anAnswerFromAHandheldOfNoStudentOfTheClassIsIgnored() throws Exception {
        perform("action.navigatorws.file.quickPoll");
        // The stranger's folder belongs to no student of the class, so its answer of 7 must be
        // ignored and only the second student's 41 appears.
        answer(stranger, "7");
        answer(handheld(1), "41");

        // the stand-in looks at every handheld each time, the stranger's first
        assertEquals("[" + students.get(1).getUserInfo().getUserName() + "=41]", waitForAnswers(1).toString());
    }

    @Test
    public void sendingToTheMissingReachesOnlyTheStudentsWhoHaveNotAnswered() throws Exception {
        perform("action.navigatorws.file.quickPoll");
        // The poll file name is saved first; both handhelds are then cleared so that the resend
        // shows who receives the poll again.
        String name = poll().getPrimaryFileName();
        answer(handheld(0), "42");
        waitForAnswers(1);
        assertTrue(new File(handheld(0), name).delete());
        assertTrue(new File(handheld(1), name).delete());

        // Sends the poll again only to students without an answer: student 0 has answered and gets
        // nothing, student 1 gets it at once.
        perform("action.review.file.sendQPToMissin");

        assertFalse("answered", new File(handheld(0), name).exists());
        assertTrue(new File(handheld(1), name).isFile());
        final File third = new File(handheld(2), name); // the third student's handheld connects
        // The third student had no handheld until handheld(2) created one; that counts as logging
        // in, and the poll still pending must arrive during the wait.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return third.isFile();
            }
        });
        assertTrue("sent when the student logs in", third.isFile());
        // Student 0 writes 7 without resubmitting, so the review delegate has to keep the earlier
        // answer 42.
        answer(handheld(0), "7");
        answer(handheld(1), "41");
        assertTrue("without resubmitting a first answer stays",
                waitForAnswers(2).contains(students.get(0).getUserInfo().getUserName() + "=42"));
    }
}
