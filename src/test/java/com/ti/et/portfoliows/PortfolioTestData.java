package com.ti.et.portfoliows;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

/**
 * Builds classes and class records in the data store of the test home, as the Class workspace
 * leaves them: students, a class session, and events with the students' files.
 */
public final class PortfolioTestData {

    private PortfolioTestData() {
    }

    public static INavDataStoreService store() {
        NavOneHomeFactory.getInstance().getNavDataStoreHelper().getDatabaseState();
        return NavCompLocator.getInstance().getNavDataStoreService();
    }

    /** @return a new class with students named name + " 1", name + " 2", ... */
    public static ClassPeriod newClass(String name, int students) throws Exception {
        INavDataStoreService store = store();
        ClassRecord r = new ClassRecord();
        // The nanoTime suffix keeps names unique in a store that every test of the run shares,
        // e.g. "Jobs 81234567".
        r.setClassName(name + " " + System.nanoTime());
        r.setSectionName("");
        r.setCreated(new Date());
        r.setUpdated(new Date());
        for (int i = 1; i <= students; i++) {
            User u = new User();
            // Spaces become underscores and index plus nanoTime are added, e.g. "Jobs1_81234567",
            // so user names never repeat across calls.
            u.setUserName(name.replace(' ', '_') + i + "_" + System.nanoTime());
            u.setFirstName("First" + i);
            // Last names are "Jobs 1", "Jobs 2", ...; tests find students and rows by them.
            u.setLastName(name + " " + i);
            u.setSchoolStudentID("ID" + i);
            store.saveUser(u);
            // The ID is read after saveUser, so the save must come first for the ID to be set.
            r.getStudentIDs().add(u.getUserID());
        }
        // Saved after the loop so the stored record lists every student. The roster is then
        // reloaded so the new class can be looked up.
        store.saveClassRecord(r);
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        roster.load();
        return roster.getClassPeriodByID(r.getClassPeriodID());
    }

    /**
     * @return a finished event of the action given in a new session of the class, with a copy of
     *         a one-question document from each student named
     */
    public static ClassQueueHistoryElement record(ClassPeriod cp, int action, String name, File folder,
            int... studentIndexes) throws Exception {
        INavDataStoreService store = store();
        ClassEvent e = new ClassEvent();
        e.setAction(action);
        e.setName(name);
        e.setClassPeriodID(cp.getClassPeriodID());
        e.setClassSessionID(store.createClassSession(cp.getClassPeriodID()));
        e.setState(ClassQueueHistoryElement.STATE_FINISHED);
        // The master carries no response. Resources are named "quiz.tns", the title tests look for
        // among open documents.
        e.setPrimaryResourceID(store.addResource(document(folder, "master.tns", null), "quiz.tns").getResourceID());
        store.saveClassEvent(e);
        ClassQueueHistoryElement cqhe = new ClassQueueHistoryElement(e, store);
        for (int i : studentIndexes) {
            // Every named student answers "4", the correct answer, so each scores 2 of 2 points.
            addFile(cqhe, cp, i, folder, "4");
        }
        return cqhe;
    }

    /** Gives the student of that index (from 0) a copy answering the answer given. */
    public static EventUser addFile(ClassQueueHistoryElement cqhe, ClassPeriod cp, int index, File folder,
            String answer) throws Exception {
        INavDataStoreService store = store();
        // Index is into cp.getStudents(), counting from 0.
        int userID = cp.getStudents().get(index).getUserID();
        // nanoTime keeps copies in the same folder from overwriting each other.
        File copy = document(folder, "copy" + System.nanoTime() + ".tns", answer);
        EventUser eu = new EventUser();
        eu.setClassEventID(cqhe.getClassEventID());
        eu.setUserID(userID);
        eu.setSubmittedResourceID(store.addResource(copy, "quiz.tns").getResourceID());
        eu.setSubmittedResourceName("quiz.tns");
        eu.setUpdated(new Date());
        store.saveEventUser(eu);
        // The recipient and its done status go on the event and are saved again, so the event
        // shows the student as submitted.
        cqhe.getClassEvent().getRecipients().add(userID);
        cqhe.getClassEvent().getUserStatus().put(userID, ClassQueueHistoryElement.USER_DONE);
        store.saveClassEvent(cqhe.getClassEvent());
        return eu;
    }

    /** A stand-in document of one question, 2 + 2, worth 2 points; answered when answer is given. */
    private static File document(File folder, String name, String answer) throws IOException {
        Properties p = new Properties();
        p.setProperty("title", "quiz");
        p.setProperty("questions", "1");
        p.setProperty("q1.type", "EXPRESSION_RESPONSE");
        p.setProperty("q1.text", "2 + 2");
        p.setProperty("q1.correct", "4");
        p.setProperty("q1.points", "2");
        if (answer != null) {
            p.setProperty("q1.response", answer);
        }
        // mkdirs lets the folder not exist yet.
        folder.mkdirs();
        File f = new File(folder, name);
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, null);
        }
        return f;
    }
}
