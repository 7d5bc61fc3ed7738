/*
 * Runs the portfolio's redistribute action end to end. It starts the test app and builds a
 * two-student class with one record saved to the portfolio. It makes a handheld folder for each
 * student. Then, on the event dispatch thread, it selects the class, opens the portfolio
 * perspective, selects the record in the assignments tree and fires the action. It checks that the
 * action is disabled until a class session begins, that each handheld folder then holds the
 * document, and that the class's newest stored event records the redistribute.
 */
package com.ti.et.portfoliows.actions.controller.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.actions.controller.MasterBaseAbstractAction;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.portfoliows.controller.PortfolioBaseAbstractAction;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Portfolio's Redistribute Assignment and Redistribute to Class, through the running program:
 * the assignment's document goes again to every student of its class while the class runs.
 */
public class PortfolioRedistributeTest {

    /**
     * Gives each test a fresh root folder for the record's files, removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void endClass() throws Exception {
        // Ends the session on the EDT, where the test began it; the null check covers a test that
        // failed before ClassSession.begin ran.
        TestApp.onEdt(() -> {
            if (ClassSession.getCurrent() != null) {
                ClassSession.getCurrent().end();
            }
        });
    }

    @Test
    public void redistributeSendsTheAssignmentsDocumentToTheRunningClassAsARedistributeRecord() throws Exception {
        PortfolioApplication portfolio = (PortfolioApplication) TestApp.start().getAppDelegateManager()
                .getDelegate("portfolio");
        ClassPeriod cp = PortfolioTestData.newClass("Redistribute", 2);
        // The record's name carries a subfolder, and the copies are later looked for under that
        // same relative path in each handheld folder.
        ClassQueueHistoryElement quiz = PortfolioTestData.record(cp, 1, "Unit 1/quiz.tns", tmp.getRoot(), 0);
        // Saving the record to the portfolio gives it a node in the assignments tree, which
        // selectNode needs.
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(quiz, "Quiz");
        File[] handhelds = new File[2];
        for (int i = 0; i < 2; i++) {
            Student s = cp.getStudents().get(i);
            // Each handheld folder is named after the student's user name under CommProxyMux's
            // handhelds folder, which is where the delivered copies are checked.
            handhelds[i] = new File(CommProxyMux.getHandheldsFolder(), s.getUserInfo().getUserName());
            handhelds[i].mkdirs();
        }
        MasterBaseAbstractAction redistribute = portfolio.getActionManager()
                .getAction("action.portfolio.redistributeAssignment");
        TestApp.onEdt(() -> {
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
            portfolio.getMainFrame().getPerspectiveManager().switchPerspective("portfolio");
            PortfolioAssignmentsPanel panel = (PortfolioAssignmentsPanel) portfolio.getPerspective()
                    .getPanel(portfolio.getResourceManager().lookupMessage("app.panel.assignments.name"));
            // Rebuilds the tree so that it contains the column added above before the node is
            // selected.
            panel.dePopulateTree();
            panel.populateTree();
            panel.selectNode(quiz.getClassEventID());
            ((PortfolioBaseAbstractAction) redistribute).updateEnableState();
            // The enabled state is refreshed by updateEnableState, so it is called before each
            // isEnabled check.
            assertFalse("no class runs", redistribute.isEnabled());
            try {
                // begin declares a checked exception that the lambda cannot throw, so it is
                // rethrown as an AssertionError.
                ClassSession.begin(cp);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            ((PortfolioBaseAbstractAction) redistribute).updateEnableState();
            assertTrue(redistribute.isEnabled());
            redistribute.actionPerformed(null);
        });

        for (File handheld : handhelds) {
            File copy = new File(handheld, "Unit 1/quiz.tns");
            assertTrue(copy.isFile());
            // Checks the copy's content as well as its existence.
            assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("q1.correct=4"));
        }
        List<ClassEvent> events = PortfolioTestData.store().getClassEventsByClassPeriod(cp);
        // Takes the last element as the newest, so this relies on the store returning the class's
        // events in creation order.
        ClassEvent newest = events.get(events.size() - 1);
        assertEquals("a redistribute record", 3, newest.getAction());
        assertEquals("Unit 1/quiz.tns", newest.getName());
        // Two recipients, one for each student of the class.
        assertEquals(2, newest.getRecipients().size());
    }
}
