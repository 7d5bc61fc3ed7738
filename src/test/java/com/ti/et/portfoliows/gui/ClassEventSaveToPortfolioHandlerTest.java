/*
 * Tests the static methods of ClassEventSaveToPortfolioHandler on a fresh two-student class built
 * before each test. The methods save a record as a new portfolio column, rename it, merge it into
 * an existing column, clean names, and check records where a student has several files.
 * portfolioIds reads the columns through ClassEventHolder, so the assertions check what the
 * portfolio lists rather than only the returned objects. liveEventUser picks a student's undeleted
 * EventUser, so file checks skip entries that were replaced.
 */
package com.ti.et.portfoliows.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.EventUser;
import com.ti.eps.nav.host.model.database.NavDataStoreService;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.portfoliows.model.ClassEventHolder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving class records to the portfolio: as a new column, merged into an existing one, and the
 * rules on names and on students with several files.
 */
public class ClassEventSaveToPortfolioHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ClassPeriod cp;

    @Before
    public void makeClass() throws Exception {
        cp = PortfolioTestData.newClass("Handler", 2);
    }

    /**
     * Returns the IDs of the class events that ClassEventHolder lists for cp, in its order; a
     * one-element list means the class portfolio has exactly that column.
     */
    private List<Integer> portfolioIds() {
        List<Integer> ids = new ArrayList<Integer>();
        for (ClassEvent e : new ClassEventHolder().getClassEvents(cp)) {
            ids.add(e.getClassEventID());
        }
        return ids;
    }

    @Test
    public void collectedRecordBecomesANewColumnOfTheClassPortfolio() throws Exception {
        ClassQueueHistoryElement quiz = PortfolioTestData.record(cp, 1, "quiz", tmp.getRoot(), 0, 1);
        ClassQueueHistoryElement saved = ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(quiz, "Quiz 1");

        // For a plain record, the handler returns the very object it was given rather than a copy.
        assertSame(quiz, saved);
        // Reloads the event from the store through fromClassEvent, so the name is checked as
        // persisted and not only on the object in memory.
        assertEquals("Quiz 1", ClassQueueHistoryElement.fromClassEvent(
                PortfolioTestData.store().getClassEvent(quiz.getClassEventID()), PortfolioTestData.store())
                .getPortfolioName());
        assertEquals(List.of(quiz.getClassEventID()), portfolioIds());
        // the students' files are in the item's folder, where a merge looks for them
        for (EventUser eu : quiz.getEventUsers()) {
            assertTrue(quiz.getPortfolioFile(eu).isFile());
        }
    }

    @Test
    public void itemsKeptUnderOneNameHaveFoldersOfTheirOwn() throws Exception {
        ClassQueueHistoryElement first = PortfolioTestData.record(cp, 1, "first", tmp.getRoot(), 0);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(first, "Quiz");
        ClassQueueHistoryElement second = PortfolioTestData.record(cp, 1, "second", tmp.getRoot(), 0);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(second, "Quiz");

        // Both items were saved under "Quiz"; renaming only the first must leave each item with
        // its own files.
        ClassEventSaveToPortfolioHandler.setPortfolioName(first, "Quiz 3");

        assertTrue(first.getPortfolioFile(liveEventUser(first, cp.getStudents().get(0))).isFile());
        // the other keeps its folder, after a restart too
        ClassQueueHistoryElement restarted = new ClassQueueHistoryElement(new NavDataStoreService(
                PortfolioTestData.store().getDataStoreDirectory()).getClassEvent(second.getClassEventID()), PortfolioTestData.store());
        assertTrue(restarted.getPortfolioFile(liveEventUser(second, cp.getStudents().get(0))).isFile());
    }

    @Test
    public void unpromptedRecordIsSavedAsACollectionNamedAfterTheCleanedName() throws Exception {
        ClassQueueHistoryElement sent = PortfolioTestData.record(cp, 12, "unprompted", tmp.getRoot(), 1);
        ClassQueueHistoryElement saved = ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(sent, "Lab: part.2");

        // Saving changes the record's action from 12 to 1.
        assertEquals(1, saved.getAction());
        // The display name goes through cleanName, which turns ':' and '.' into '_', while the
        // portfolio name keeps the text as typed.
        assertEquals("Lab_ part_2", saved.getDisplayName());
        assertEquals("Lab: part.2", saved.getPortfolioName());
        assertEquals(List.of(saved.getClassEventID()), portfolioIds());
        // Student 1's file keeps the name "quiz.tns".
        assertEquals("quiz.tns", saved.getParticipantFileName(cp.getStudents().get(1)));
    }

    @Test
    public void mergingMovesTheColumnToACopyHoldingTheNewFiles() throws Exception {
        ClassQueueHistoryElement first = PortfolioTestData.record(cp, 1, "first", tmp.getRoot(), 0);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(first, "Quiz");
        ClassQueueHistoryElement second = PortfolioTestData.record(cp, 1, "second", tmp.getRoot(), 0, 1);

        // The result is neither argument: afterwards the first record loses its portfolio name and
        // the portfolio lists only the merged record's ID.
        ClassQueueHistoryElement merged = ClassEventSaveToPortfolioHandler.addToExistingPortfolioColumn(second, first);

        assertEquals("Quiz", merged.getPortfolioName());
        assertNull(first.getPortfolioName());
        assertEquals(List.of(merged.getClassEventID()), portfolioIds());
        for (Person student : cp.getStudents()) {
            // Each student's file in the merged column is named after the merged display name plus
            // ".tns".
            assertEquals(merged.getDisplayName() + ".tns", merged.getParticipantFileName(student));
            assertTrue(merged.getPortfolioFile(liveEventUser(merged, student)).isFile());
        }
    }

    /**
     * Fails with the person named instead of returning null, so a missing file shows which student
     * lacked it.
     */
    private static EventUser liveEventUser(ClassQueueHistoryElement e, Person p) {
        for (EventUser eu : e.getEventUsers()) {
            if (eu.getDeleted() == null && eu.getUserID() == p.getUserID()) {
                return eu;
            }
        }
        throw new AssertionError("no file of " + p);
    }

    @Test
    public void namesAreCleanedAndLimited() throws Exception {
        // Each of the twelve characters < > : " / \ | ? * { } . becomes '_', and the space is
        // kept.
        assertEquals("a_b_c_d_e_f_g_h_i_j_k_l_m n", ClassEventSaveToPortfolioHandler.cleanName("a<b>c:d\"e/f\\g|h?i*j{k}l.m n"));
        JTextField field = new JTextField();
        // A limit of 64 on the document cuts the 70 characters set below down to 64.
        field.setDocument(new JTextFieldLimiter(64));
        field.setText("x".repeat(70));
        assertEquals(64, field.getText().length());
    }

    @Test
    public void onlyTheNewestFileOfAStudentIsKeptAndSavedRecordsAreRefused() throws Exception {
        ClassQueueHistoryElement twice = PortfolioTestData.record(cp, 12, "twice", tmp.getRoot(), 0);
        // Student 0 now has two files in one record, and both entries are reported as multiples.
        EventUser newer = PortfolioTestData.addFile(twice, cp, 0, tmp.getRoot(), "5");
        assertEquals(2, ClassEventSaveToPortfolioHandler.getMultipleEventUsersForUsers(twice).size());

        // Validation keeps only the newest entry of a student with several, so afterwards no
        // multiples remain and the live entry is the one just added.
        ClassEventSaveToPortfolioHandler.validateClassEvent(twice);

        assertTrue(ClassEventSaveToPortfolioHandler.getMultipleEventUsersForUsers(twice).isEmpty());
        assertEquals(newer.getEventUserID(), liveEventUser(twice, cp.getStudents().get(0)).getEventUserID());

        ClassQueueHistoryElement saved = PortfolioTestData.record(cp, 1, "saved", tmp.getRoot(), 0);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(saved, "Saved");
        try {
            // A record already saved to the portfolio is refused with an IllegalArgumentException.
            ClassEventSaveToPortfolioHandler.validateClassEvent(saved);
            fail("a record in the portfolio is saved again");
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }
}
