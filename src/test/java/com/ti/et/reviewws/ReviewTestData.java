/*
 * Writes a collected class record straight into the test home's data store. The record is a master
 * document plus one submitted document per answering student, each a properties file saved under a
 * .tns name. A finished ClassEvent ties them together, and each submission has an EventUser row.
 * Students without answers are still listed as recipients but get no submission or done status.
 */
package com.ti.et.reviewws;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.et.portfoliows.PortfolioTestData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * A collected class record in the data store of the test home, as the Class workspace leaves it:
 * a master of three questions (a numeric response of 4 within 0.5, the expression x+1 and the
 * point (1,2)) and each student's copy with the answers given.
 */
public final class ReviewTestData {

    private ReviewTestData() {
    }

    /**
     * @param answers for each student of the class, the answers to the three questions, or null
     *            for a student who handed nothing in
     */
    public static ClassQueueHistoryElement record(ClassPeriod cp, File folder, String[]... answers) throws Exception {
        // The same store PortfolioTestData uses, so the portfolio tests and these read one data
        // store.
        INavDataStoreService store = PortfolioTestData.store();
        ClassEvent e = new ClassEvent();
        e.setAction(1);
        e.setName("quiz");
        e.setClassPeriodID(cp.getClassPeriodID());
        // Each record gets a new class session of the class period.
        e.setClassSessionID(store.createClassSession(cp.getClassPeriodID()));
        e.setState(ClassQueueHistoryElement.STATE_FINISHED);
        // The master document has no response keys.
        e.setPrimaryResourceID(store.addResource(document(folder, null), "quiz.tns").getResourceID());
        // The event is saved before the loop, which reads cqhe.getClassEventID() for each
        // EventUser.
        store.saveClassEvent(e);
        ClassQueueHistoryElement cqhe = new ClassQueueHistoryElement(e, store);
        for (int i = 0; i < answers.length; i++) {
            // The i-th answer array belongs to the i-th student, so there must not be more arrays
            // than students.
            int userID = cp.getStudents().get(i).getUserID();
            // Every student is a recipient, whether or not they handed anything in.
            cqhe.getClassEvent().getRecipients().add(userID);
            if (answers[i] != null) {
                EventUser eu = new EventUser();
                eu.setClassEventID(cqhe.getClassEventID());
                eu.setUserID(userID);
                eu.setSubmittedResourceID(store.addResource(document(folder, answers[i]), "quiz.tns").getResourceID());
                eu.setSubmittedResourceName("quiz.tns");
                eu.setUpdated(new Date());
                store.saveEventUser(eu);
                // Only students who handed something in are marked done.
                cqhe.getClassEvent().getUserStatus().put(userID, ClassQueueHistoryElement.USER_DONE);
            }
        }
        // Saved again so the recipients and statuses added above reach the store.
        store.saveClassEvent(cqhe.getClassEvent());
        return cqhe;
    }

    private static File document(File folder, String[] answers) throws IOException {
        Properties p = new Properties();
        p.setProperty("title", "quiz");
        p.setProperty("questions", "3");
        // Each row gives a question's type, text and correct answer; every question is worth 1
        // point.
        String[][] questions = {{"EXPRESSION_RESPONSE", "What is 2 + 2?", "4"},
            {"EXPRESSION_RESPONSE", "Write x plus one.", "x+1"}, {"COORDINATE_RESPONSE", "Where is A?", "(1,2)"}};
        for (int i = 1; i <= 3; i++) {
            p.setProperty("q" + i + ".type", questions[i - 1][0]);
            p.setProperty("q" + i + ".text", questions[i - 1][1]);
            p.setProperty("q" + i + ".correct", questions[i - 1][2]);
            p.setProperty("q" + i + ".points", "1");
            // Only a student's copy has response keys, q1.response to q3.response in the order of
            // the answers.
            if (answers != null) {
                p.setProperty("q" + i + ".response", answers[i - 1]);
            }
        }
        // Only the first question has a tolerance.
        p.setProperty("q1.tolerance", "0.5");
        folder.mkdirs();
        // nanoTime keeps the master and every copy apart in the same folder.
        File f = new File(folder, "quiz" + System.nanoTime() + ".tns");
        try (OutputStream out = new FileOutputStream(f)) {
            // Properties.store writes plain key=value lines, with no comment header since the
            // comment is null.
            p.store(out, null);
        }
        return f;
    }
}
