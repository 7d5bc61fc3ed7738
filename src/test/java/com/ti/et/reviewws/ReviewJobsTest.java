/*
 * Drives the Review workspace end to end through the running host application. A class-wide start
 * launches the application once and keeps its Review delegate. Before each test, a fresh
 * three-student class and collected record are written to a temporary folder. Each test opens the
 * record and fires the workspace's registered actions by key, then checks the data model, views,
 * scores, clipboard, user properties or dialogs. After each test every Review window is closed, so
 * the next test opens from scratch.
 */
package com.ti.et.reviewws;

import static com.ti.et.phoenix.app.TestApp.click;
import static com.ti.et.phoenix.app.TestApp.dialog;
import static com.ti.et.phoenix.app.TestApp.edt;
import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.education.nspirejdk.activity.IActivityExtension;
import com.ti.education.nspirejdk.activity.model.IContribution;
import com.ti.education.nspirejdk.activity.model.IContributionId;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;
import com.ti.et.reviewws.contributionListPlugin.ActivityTableExtension;
import com.ti.et.reviewws.model.ActivityGuidModel;
import com.ti.et.reviewws.model.ReviewDocument;
import com.ti.et.reviewws.view.ContextMenuPanel;
import com.ti.et.reviewws.view.ReviewFocusManager;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the Review workspace, through the running program, on a collected class record of
 * three students: Ann answered 4, x+1, (1,2); Bob 5, 1+x, (1,2); Cy 4, 2x, (2,1).
 */
public class ReviewJobsTest {

    /**
     * Holds the .tns files ReviewTestData writes for each test; JUnit deletes the folder after the
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because start runs once per class; every test reaches the workspace through it.
     */
    private static ReviewApplication review;
    /**
     * Rebuilt before each test by makeRecord, as is quiz.
     */
    private ClassPeriod cp;
    private ClassQueueHistoryElement quiz;

    @BeforeClass
    public static void start() throws Exception {
        // The Review workspace is the host's delegate under the key "review"; if it is missing,
        // the assertion stops the whole class before any test runs.
        Application app = TestApp.start();
        review = (ReviewApplication) app.getAppDelegateManager().getDelegate("review");
        assertNotNull("the host makes the Review workspace", review);
    }

    @Before
    public void makeRecord() throws Exception {
        // The three answer arrays go to students 0, 1 and 2 in that order, the Ann, Bob and Cy of
        // the class comment.
        cp = PortfolioTestData.newClass("Review", 3);
        quiz = ReviewTestData.record(cp, tmp.getRoot(), new String[] {"4", "x+1", "(1,2)"},
                new String[] {"5", "1+x", "(1,2)"}, new String[] {"4", "2x", "(2,1)"});
    }

    @After
    public void closeAll() throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The argument true is the same one the tests pass when they close mid-test;
                // hiddenResponsesAreKeptWithTheRecordAndShownAgain also calls this method directly
                // so the record's review settings are written before it reopens.
                ReviewWSAPI.closeAll(true);
            }
        });
    }

    private void open() throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                ReviewWSAPI.openForReview(quiz);
            }
        });
        // The callable returns null until ActivityDocumentModel's static data model exists, so
        // waitFor keeps polling until a question of the record is loaded.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ActivityDocumentModel.getDataModel() != null ? Boolean.TRUE : null;
            }
        });
    }

    private static ReviewDocument document() {
        // Only meaningful while a record is open: it reads the document behind the focus manager's
        // current doc controller.
        return (ReviewDocument) ((ReviewFocusManager) review.getFocusManager()).getCurrentDocController().getDocument();
    }

    private static void perform(final String key) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The action comes from the workspace's action manager by key and is fired on the
                // EDT with the main frame as its source, as a menu would fire it.
                review.getActionManager().getAction(key).actionPerformed(new ActionEvent(review.getMainFrame(), 0, key));
            }
        });
    }

    /** Selects the contributions of the model whose answers are those given. */
    private static void select(final ActivityGuidModel model, final String answer) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                for (IContribution c : model.getContributions()) {
                    if (answer.equals(c.getValue())) {
                        // Each match replaces the selection with a single id, so when several
                        // contributions carry the same answer only the last one stays selected; on
                        // the first question, "4" would leave just the later of Ann's and Cy's.
                        model.setSelectedContributionIds(Collections.singleton(c.getId()));
                    }
                }
            }
        });
    }

    private static IActivityExtension shownView() {
        return review.getActivityGridViewer().getActivityViewShowing().getExtension();
    }

    @Test
    public void portfolioOpensAnAssignmentWithItsQuestionsAndResponses() throws Exception {
        // Adding the record to a new portfolio column named "Unit 1" gives the assignments tree a
        // node for it to select.
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(quiz, "Unit 1");
        final PortfolioApplication portfolio = (PortfolioApplication) Application.getINSTANCE().getAppDelegateManager()
                .getDelegate("portfolio");
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The portfolio lists the selected class, so the class period is selected before
                // the tree is emptied and rebuilt to take in the new column.
                NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
                portfolio.getMainFrame().getPerspectiveManager().switchPerspective("portfolio");
                PortfolioAssignmentsPanel panel = (PortfolioAssignmentsPanel) portfolio.getPerspective()
                        .getPanel(portfolio.getResourceManager().lookupMessage("app.panel.assignments.name"));
                panel.dePopulateTree();
                panel.populateTree();
                panel.selectNode(quiz.getClassEventID());
                Action open = portfolio.getActionManager().getAction("action.portfolio.openForReview");
                assertTrue(open.isEnabled());
                open.actionPerformed(new ActionEvent(panel, 0, "open"));
            }
        });
        // Opening hands over to the Review workspace, so the test waits for its data model just as
        // open() does.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ActivityDocumentModel.getDataModel() != null ? Boolean.TRUE : null;
            }
        });
        assertEquals("review", review.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
        assertEquals(quiz, document().getClassRecordEvent());
        assertEquals("What is 2 + 2?", ActivityDocumentModel.getDataModel().getItemText());
        // All three students handed answers in.
        assertEquals(3, ActivityDocumentModel.getDataModel().getStudentsThatRespondedSet().size());
        assertTrue(shownView() instanceof DefaultAnalysisFactory.DefaultAnalysisExtension);
    }

    @Test
    public void nextAndPreviousMoveThroughTheQuestions() throws Exception {
        open();
        // nextItem moves from the first question to the second, and prevItem moves back.
        perform("action.review.nextItem");
        assertEquals("Write x plus one.", ActivityDocumentModel.getDataModel().getItemText());
        perform("action.review.prevItem");
        assertEquals("What is 2 + 2?", ActivityDocumentModel.getDataModel().getItemText());
    }

    @Test
    public void marksOfTheEditMenuReachThePortfolioScores() throws Exception {
        open();
        perform("action.review.nextItem");
        // On the second question this selects only Cy's response.
        select(ActivityDocumentModel.getDataModel(), "2x");
        perform("action.review.markCorrect");
        // Cy: 4 and 2x are correct now
        assertEquals(Double.valueOf(2), quiz.getParticipantPoints(cp.getStudents().get(2)));
        // Student 1 is Bob; once 1+x is marked incorrect he keeps only the point for (1,2): 0 for
        // 5, 0 for 1+x and 1 for (1,2), which makes 1.
        select(ActivityDocumentModel.getDataModel(), "1+x");
        perform("action.review.markIncorrect");
        assertEquals(Double.valueOf(1), quiz.getParticipantPoints(cp.getStudents().get(1)));
    }

    @Test
    public void theToolsListTheDataViewsActionsAndTheEditMenuCopiesThroughIt() throws Exception {
        open();
        // The copy goes through the shown summary of the first question, whose rows are
        // tab-separated.
        perform("action.review.copy");
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        // The first row is answer 4, given by 2 of 3 students (Ann and Cy), and 2/3 shows as 67%.
        // The copied text is the failure message.
        assertTrue(copied, copied.startsWith("4\t2\t67%"));
        // The tools panel is looked up by its localized panel name and must follow the activity
        // view currently shown.
        ContextMenuPanel tools = (ContextMenuPanel) review.getPerspective()
                .getPanel(review.getResourceManager().lookupMessage("app.panel.review.contextMenu.name"));
        assertEquals(shownView(), tools.getCurrentActivityExtension());
        // "Contributions Table" is itself an action key, and firing it swaps the shown view for
        // the contributions table.
        perform("Contributions Table");
        assertTrue(shownView() instanceof ActivityTableExtension);
    }

    @Test
    public void hiddenResponsesAreKeptWithTheRecordAndShownAgain() throws Exception {
        open();
        select(ActivityDocumentModel.getDataModel(), "5");
        perform("action.review.hideSelected");
        // Bob's 5 is the only hidden response, so the set's single element is his id.
        final IContributionId hidden = ActivityDocumentModel.getDataModel().getHiddenContributionIds().iterator().next();
        closeAll();
        // Closing stores the review settings with the record, so its class event now points at a
        // stored resource.
        assertTrue(quiz.getClassEvent().getReviewSettingsResourceID() > 0);
        open();
        // On reopening, exactly the same id is hidden again.
        assertEquals(Collections.singleton(hidden), ActivityDocumentModel.getDataModel().getHiddenContributionIds());
        select(ActivityDocumentModel.getDataModel(), "5");
        perform("action.review.showSelected");
        assertTrue(ActivityDocumentModel.getDataModel().getHiddenContributionIds().isEmpty());
    }

    @Test
    public void showingCorrectAnswersIsKeptForTheNextStart() throws Exception {
        open();
        // The action toggles the setting, and its new value is saved as a user property at once;
        // it is read here before being toggled back.
        perform("action.review.showCorrect");
        String kept = review.getUserPropertyManager().getUserProperty("ShowingCorrectAnswer");
        try {
            // only the correct answer, 4, is drawn in the correct answers' colour, in whatever order rows are drawn
            edt(() -> {
                // The selection is cleared so selection colours do not stand in for the foreground
                // under test.
                JTable table = find(shownView().getView(), JTable.class, null);
                table.clearSelection();
                // Row 0 is rendered again after row 1, so a renderer that kept the previous row's
                // colour would fail on the third pass.
                for (int row : new int[] {0, 1, 0}) {
                    Object answer = table.getValueAt(row, 0);
                    assertEquals(answer.toString(), "4".equals(answer), ReviewWorkspaceProperties.STUDENT_CORRECT_RESPONSE_COLOR
                            .equals(table.prepareRenderer(table.getCellRenderer(row, 0), row, 0).getForeground()));
                }
                return null;
            });
        } finally {
            // Toggling in finally turns the setting off again even when a check fails, so later
            // starts do not find it on.
            perform("action.review.showCorrect");
        }
        assertEquals("true", kept);
        assertEquals("false", review.getUserPropertyManager().getUserProperty("ShowingCorrectAnswer"));
    }

    @Test
    public void aRecordOpensInComputerViewWithTheBoldnessSliderWhoseValueIsKept() throws Exception {
        // the record before was left in handheld view
        open();
        // The record is left in handheld view and closed before it is opened again.
        perform("action.handheldView");
        TestApp.onEdt(new Runnable() {
            public void run() {
                ReviewWSAPI.closeAll(true);
            }
        });
        open();
        TestApp.onEdt(new Runnable() {
            public void run() {
                // the first page's card, under its problem
                document().getCardStackViewer().getCardStackTree().setSelectionRow(1);
                // The slider is found by its component name in the status bar; it shows only in
                // computer view.
                JSlider boldness = find(review.getPerspective().getStatusBar(), JSlider.class, "boldnessSlider");
                assertTrue("the status bar shows the boldness slider", boldness.isShowing());
                boldness.setValue(150);
            }
        });
        // The value set on the slider reaches the workspace unchanged.
        assertEquals(150, review.getNormalBoldnessValue(), 0);
    }

    @Test
    public void savingToThePortfolioOpensThePortfolioDialog() throws Exception {
        open();
        // later queues the action without waiting, so the test thread is free to find the modal
        // dialog the action shows.
        later("action.review.saveToPortfolio");
        JDialog dialog = dialog("dlgSaveToPortfolio");
        close(dialog);
    }

    @Test
    public void closingOffersToSaveToThePortfolio() throws Exception {
        open();
        later("action.review.close");
        // Closing a record first asks whether to save it to the portfolio.
        JDialog dialog = dialog("dlgSaveToPortfolio");
        click(dialog, "butnDontSave");
        // After "Don't save" the record's window closes, leaving the workspace with no windows.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return review.getWindowCount() == 0 ? Boolean.TRUE : null;
            }
        });
    }

    @Test
    public void closingWithTheDataStoreOfflineSaysSo() throws Exception {
        open();
        File store = NavOneHomeFactory.getInstance().getDataStoreDirectorySetInFile();
        // The nanoTime suffix keeps the moved folder's name from clashing with anything already
        // beside it.
        File away = new File(store.getPath() + "-away" + System.nanoTime());
        assertTrue(store.renameTo(away));
        // a file where the data store's folder was: the store can't be read nor made again
        assertTrue(store.createNewFile());
        try {
            // The close is queued, not waited for, since it is expected to show a dialog.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    document().getWnd().close(true);
                }
            });
            // The dialog is recognised by its localized title, and only while it is showing.
            JDialog dialog = waitFor(new Callable<JDialog>() {
                public JDialog call() {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing() && review.getResourceManager()
                                .lookupMessage("databasestate.disconnected.dialog.title").equals(((JDialog) w).getTitle())) {
                            return (JDialog) w;
                        }
                    }
                    return null;
                }
            });
            close(dialog);
        } finally {
            // Because of && the folder is renamed back only if the placeholder file could be
            // deleted; the assertion reports a store that was not restored.
            assertTrue(store.delete() && away.renameTo(store));
        }
        // Once the dialog is dismissed, the window still closes.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return review.getWindowCount() == 0 ? Boolean.TRUE : null;
            }
        });
    }

    // ---------------------------------------------------------------- helpers

    private static void later(final String key) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Fires the same way as perform, but from a queued task, and returns before the
                // action has run.
                review.getActionManager().getAction(key).actionPerformed(new ActionEvent(review.getMainFrame(), 0, key));
            }
        });
    }

    private static void close(final JDialog dialog) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // Hiding the modal dialog ends its modal loop, so the action that showed it can
                // return.
                dialog.setVisible(false);
            }
        });
    }
}
