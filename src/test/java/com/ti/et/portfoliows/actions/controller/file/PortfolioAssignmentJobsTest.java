/*
 * Runs the jobs on a saved assignment through the one live program that TestApp starts for the
 * whole run. Before each test, PortfolioTestData builds a new class of two students with a
 * finished "quiz" event that both students answered, and it is saved as the portfolio column "Unit
 * 1". The Portfolio workspace is then shown with that class selected and its assignment node
 * selected. Most jobs are started with runLater, because they open modal dialogs; the test thread
 * then finds each dialog, answers it, and polls with waitFor until the stored data or the screen
 * shows the result. Reads of Swing state run in separate onEdt calls, so events queued by one step
 * are handled before the next check.
 */
package com.ti.et.portfoliows.actions.controller.file;

import static com.ti.et.phoenix.app.TestApp.dialog;
import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.inShowingDialog;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.NavDataStoreService;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.assessment.AssessmentAnalysisTool;
import com.ti.et.nspirews.NspireApplication;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.portfoliows.controller.PortfolioAssignmentsTypes;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.gui.PortfolioPanel;
import com.ti.et.portfoliows.model.ClassEventHolder;
import com.ti.et.portfoliows.model.PortfolioAssignmentNode;
import com.ti.et.portfoliows.table.PortfolioSingleAssignmentTable;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;
import com.ti.et.portfoliows.view.PortfolioMenuBar;
import com.ti.et.portfoliows.view.PortfolioPerspective;
import com.ti.et.portfoliows.view.PortfolioWorkingArea;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs on a saved assignment, through the running program: the workspace's tree of a class's
 * assignments (or its tooltip panel), showing one assignment and going back to the summary,
 * renaming it and removing it from the assignments tree, adding a master document to it,
 * exporting it to a CSV file, opening its documents and importing a student's document into it.
 */
public class PortfolioAssignmentJobsTest {

    /**
     * A new folder for each test holds the documents written here and the exported CSV; JUnit
     * removes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static PortfolioApplication portfolio;
    private ClassPeriod cp;
    private ClassQueueHistoryElement quiz;
    private PortfolioAssignmentsPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        Application app = TestApp.start();
        // The program must already have made the "portfolio" delegate, or every test here fails at
        // this point.
        portfolio = (PortfolioApplication) app.getAppDelegateManager().getDelegate("portfolio");
        assertNotNull("the host makes the Portfolio workspace", portfolio);
    }

    @Before
    public void showSavedAssignment() throws Exception {
        // newClass adds System.nanoTime to the class name, so each test gets its own class. Its
        // students' last names are "Jobs 1" and "Jobs 2".
        cp = PortfolioTestData.newClass("Jobs", 2);
        // Action 1, named "quiz". Students 0 and 1 each submit answer "4" to the one question,
        // which is worth 2 points.
        quiz = PortfolioTestData.record(cp, 1, "quiz", tmp.getRoot(), 0, 1);
        // Puts the event into a new portfolio column named "Unit 1", which is the name its tree
        // node shows.
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(quiz, "Unit 1");
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The class is selected before the tree is rebuilt, so the tree lists this class's
                // assignments.
                NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
                portfolio.getMainFrame().getPerspectiveManager().switchPerspective("portfolio");
                panel = (PortfolioAssignmentsPanel) portfolio.getPerspective()
                        .getPanel(portfolio.getResourceManager().lookupMessage("app.panel.assignments.name"));
                // The tree is cleared and rebuilt so it includes the column just added. Selecting
                // the quiz node then makes it the assignment the actions work on.
                panel.dePopulateTree();
                panel.populateTree();
                panel.selectNode(quiz.getClassEventID());
            }
        });
    }

    /**
     * invokeLater, not invokeAndWait: these actions open modal dialogs, which would block a
     * waiting call until they close. The test thread instead finds the dialog and answers it.
     */
    private void runLater(final String action) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The panel is passed as the event source.
                portfolio.getActionManager().getAction(action).actionPerformed(new ActionEvent(panel, 0, action));
            }
        });
    }

    @Test
    public void windowMenuShowsTheClassRecordsTreeAndAnEmptyClassOrNoneShowsTheTooltipPanel() throws Exception {
        // A second column, "Poll", made from action 5 and answered by student 0 only.
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(PortfolioTestData.record(cp, 5, "poll", tmp.getRoot(), 0), "Poll");
        // A class with no students, and so with no assignments.
        final ClassPeriod empty = PortfolioTestData.newClass("Empty", 0);
        final PortfolioWorkingArea area = ((PortfolioPerspective) portfolio.getPerspective()).getPanelArea();
        TestApp.onEdt(() -> {
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(empty));
            // For a class with no assignments, the tooltip panel replaces the portfolio panel and
            // the tree root has no children.
            assertTrue(showsTooltip(area));
            assertEquals(0, panel.getAssignmentsTree().getModel().getChildCount(panel.getAssignmentsTree().getModel().getRoot()));
            // No class selected at all also shows the tooltip panel.
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(null);
            assertTrue(showsTooltip(area));
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
            // The Window menu item is found by its Action object, compared by identity, not by its
            // text.
            menuItem(portfolio.getPerspective().getMenuBar(),
                    portfolio.getActionManager().getAction("action.portfolioPerspective")).doClick();
            assertEquals("portfolio", portfolio.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
            assertFalse(showsTooltip(area));
            PortfolioAssignmentNode root = (PortfolioAssignmentNode) panel.getAssignmentsTree().getModel().getRoot();
            assertEquals(PortfolioAssignmentsTypes.Summary, root.getAssignmentType());
            // The children follow column order: Unit 1 from action 1 has type CF, and Poll from
            // action 5 has type QP.
            assertEquals(2, root.getChildCount());
            assertEquals("Unit 1", ((PortfolioAssignmentNode) root.getChildAt(0)).getUserObject());
            assertEquals(PortfolioAssignmentsTypes.CF, ((PortfolioAssignmentNode) root.getChildAt(0)).getAssignmentType());
            assertEquals("Poll", ((PortfolioAssignmentNode) root.getChildAt(1)).getUserObject());
            assertEquals(PortfolioAssignmentsTypes.QP, ((PortfolioAssignmentNode) root.getChildAt(1)).getAssignmentType());
        });
    }

    /**
     * True only when the showing tooltip panel is inside the area and the portfolio panel is not;
     * find skips components that are not showing.
     */
    private static boolean showsTooltip(PortfolioWorkingArea area) {
        return find(area, JPanel.class, "portfolio.tooltip.text") != null
                && !SwingUtilities.isDescendingFrom(area.getPortfolioPanel(), area);
    }

    @Test
    public void assignmentsSubmenuShowsTheStudentsScoresAndAssignmentSummaryGoesBack() throws Exception {
        // In Unit 2, student 0 answers "4" through record and student 1 answers "5" through
        // addFile.
        final ClassQueueHistoryElement unit2 = PortfolioTestData.record(cp, 1, "quiz2", tmp.getRoot(), 0);
        PortfolioTestData.addFile(unit2, cp, 1, tmp.getRoot(), "5");
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(unit2, "Unit 2");
        final PortfolioPanel shown = ((PortfolioPerspective) portfolio.getPerspective()).getPanelArea().getPortfolioPanel();
        TestApp.onEdt(() -> {
            panel.dePopulateTree();
            panel.populateTree();
            PortfolioMenuBar bar = (PortfolioMenuBar) portfolio.getPerspective().getMenuBar();
            // The submenu is filled so that it holds an item named "menuAssignment" plus the event
            // ID. The checks run in a later onEdt call, so events queued by the click are handled
            // first.
            bar.populateAssignmentsSubMenu();
            menuItem(bar, "menuAssignment" + unit2.getClassEventID()).doClick();
        });
        TestApp.onEdt(() -> {
            PortfolioSingleAssignmentTable table = (PortfolioSingleAssignmentTable) shown.getCurrentTable();
            assertTrue(SwingUtilities.isDescendingFrom(table, shown));
            assertTrue(SwingUtilities.isDescendingFrom(shown.getPortfolioPreviewPanel(), shown));
            assertEquals("Unit 2", table.getClassRecordEvent().getPortfolioName());
            // the students' rows: [1][1] holds question 1's score and response, [1][2] the extra points, score and %
            JTable[][] parts = table.getTableArray();
            // Maps each response to its score. "4" is correct and earns the question's 2 points,
            // and "5" earns 0.0. Map.of works because the two responses differ.
            Map<Object, Object> scoreByResponse = new HashMap<Object, Object>();
            for (int row = 0; row < parts[1][0].getRowCount(); row++) {
                scoreByResponse.put(parts[1][1].getValueAt(row, 1), parts[1][2].getValueAt(row, 1));
            }
            assertEquals(Map.of("4", 2.0, "5", 0.0), scoreByResponse);
            // A null event is enough for this action, which selects the tree root.
            portfolio.getActionManager().getAction("action.portfolio.assignmentSummary").actionPerformed(null);
            assertTrue(((PortfolioAssignmentNode) panel.getSelectedNode()).isRoot());
        });
        TestApp.onEdt(() -> {
            // Back on the summary, the student portfolio table is the current table again.
            assertSame(shown.getStudentPortfolioTable(), shown.getCurrentTable());
            assertTrue(SwingUtilities.isDescendingFrom(shown.getStudentPortfolioTable(), shown));
            // Returning to Unit 2 by its submenu item leads to the action checks in the next step.
            menuItem(portfolio.getPerspective().getMenuBar(), "menuAssignment" + unit2.getClassEventID()).doClick();
        });
        // back in Unit 2, its table shows the cell selected before, which the actions follow
        TestApp.onEdt(() -> {
            assertTrue(portfolio.getActionManager().getAction("action.portfolio.addMaster").isEnabled());
            assertTrue(portfolio.getActionManager().getAction("action.portfolio.exportData").isEnabled());
        });
    }

    @Test
    public void anAssignmentShownWhileInAnotherWorkspaceHasItsActionsOnceThePortfolioIsShown() throws Exception {
        final ClassQueueHistoryElement unit2 = PortfolioTestData.record(cp, 1, "quiz2", tmp.getRoot(), 0);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(unit2, "Unit 2");
        // The node is selected while the classroom workspace is shown. The switch back runs as its
        // own event-thread step, and only after it are the actions expected to be enabled.
        TestApp.onEdt(() -> {
            portfolio.getMainFrame().getPerspectiveManager().switchPerspective("classroom");
            panel.dePopulateTree();
            panel.populateTree();
            panel.selectNode(unit2.getClassEventID());
        });
        TestApp.onEdt(() -> portfolio.getMainFrame().getPerspectiveManager().switchPerspective("portfolio"));
        TestApp.onEdt(() -> assertTrue(portfolio.getActionManager().getAction("action.portfolio.addMaster").isEnabled()));
    }

    @Test
    public void renamingAnAssignmentRenamesItsColumnAndNode() throws Exception {
        // Opens the rename dialog; dialog() waits up to 20 seconds for a showing dialog of that
        // name.
        runLater("action.portfolio.renameAssignment");
        final JDialog dialog = dialog("dlgRenamePortfolioItem");
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The name is typed as "Unit: 2", and the checks below expect it stored and shown
                // as "Unit_ 2", with the colon replaced.
                find(dialog, JTextField.class, "fldPortfolioItemName").setText("Unit: 2");
                find(dialog, AbstractButton.class, "butnRenameItem").doClick();
            }
        });
        // waitFor keeps polling while the callable returns null and stops at TRUE. Here it stops
        // once the rename is in the data store files.
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "Unit_ 2".equals(storedEvent().getPortfolioName()) ? Boolean.TRUE : null;
            }
        });
        final PortfolioPanel shown = ((PortfolioPerspective) portfolio.getPerspective()).getPanelArea().getPortfolioPanel();
        TestApp.onEdt(new Runnable() {
            public void run() {
                assertEquals("Unit_ 2", panel.getNodeByAssignmentId(quiz.getClassEventID()).getUserObject());
                // a score edited afterwards saves the assignment's analysis, and keeps the new name
                ((PortfolioSingleAssignmentTable) shown.getCurrentTable()).getTableArray()[1][1].setValueAt(1.0, 0, 0);
            }
        });
        // Read from the in-memory quiz element after the edit has already run on the event thread.
        // contains is used because the test does not rely on the order of rows.
        List<Double> points = new ArrayList<Double>();
        for (Person student : cp.getStudents()) {
            points.add(quiz.getParticipantPoints(student));
        }
        assertTrue(points.toString(), points.contains(1.0));
        // The save made by the score edit must keep the new name, not bring back "Unit 1".
        assertEquals("Unit_ 2", storedEvent().getPortfolioName());
    }

    @Test
    public void removingAnAssignmentTakesItOutOfThePortfolioOnly() throws Exception {
        // Removing asks a question first. Setting YES_OPTION on the option pane answers it as the
        // Yes button would.
        runLater("action.portfolio.removeAssignment");
        final JOptionPane question = inShowingDialog(JOptionPane.class);
        TestApp.onEdt(new Runnable() {
            public void run() {
                question.setValue(JOptionPane.YES_OPTION);
            }
        });
        // Done once the class has no portfolio events left, since the quiz was its only column.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return new ClassEventHolder().getClassEvents(cp).isEmpty() ? Boolean.TRUE : null;
            }
        });
        TestApp.onEdt(new Runnable() {
            public void run() {
                assertNull(panel.getNodeByAssignmentId(quiz.getClassEventID()));
            }
        });
        // The event stays in the store and is not marked deleted; only its portfolio name is
        // cleared.
        assertNull(storedEvent().getPortfolioName());
        assertFalse(storedEvent().isDeleted());
    }

    @Test
    public void addMasterReplacesTheMasterOfACollectedAssignmentAndTheScoresFollowIt() throws Exception {
        // The new master has two questions worth 1 and 3 points, 4 in all. The students answered
        // only question 1, with "4".
        final File master = new File(tmp.getRoot(), "quiz-v2.tns");
        Files.write(master.toPath(), List.of("title=v2", "questions=2", "q1.type=EXPRESSION_RESPONSE", "q1.text=2 + 2",
                "q1.correct=4", "q1.points=1", "q2.type=EXPRESSION_RESPONSE", "q2.text=3 + 3", "q2.correct=6", "q2.points=3"));
        final Person student = cp.getStudents().get(0);
        runLater("action.portfolio.addMaster");
        final JFileChooser chooser = inShowingDialog(JFileChooser.class);
        TestApp.onEdt(() -> {
            chooser.setSelectedFile(master);
            chooser.approveSelection();
        });
        final JOptionPane question = inShowingDialog(JOptionPane.class);
        // Takes the first of the options the question offers.
        TestApp.onEdt(() -> question.setValue(question.getOptions()[0]));
        // the student's 4 earns question 1's one point of the new master's four
        waitFor(() -> Double.valueOf(1.0).equals(ClassQueueHistoryElement.fromClassEventID(quiz.getClassEventID(),
                PortfolioTestData.store()).getParticipantPoints(student)) ? Boolean.TRUE : null);
        TestApp.onEdt(() -> {
            // Read once the score has changed, which shows the new master is in use.
            PortfolioPanel shown = ((PortfolioPerspective) portfolio.getPerspective()).getPanelArea().getPortfolioPanel();
            // two questions now, each with a score and a response column
            assertEquals(4, ((PortfolioSingleAssignmentTable) shown.getCurrentTable()).getCenterTable().getColumnCount());
        });
    }

    @Test
    public void assignmentIsExportedToCsvWithARowForEachStudent() throws Exception {
        // the class list the Class workspace sends to and collects from has the teacher too
        quiz.getClassEvent().getRecipients().add(Roster.getInstance().getTeacher().getUserID());
        // Saved, so the stored event also lists the teacher among its recipients before the
        // export.
        PortfolioTestData.store().saveClassEvent(quiz.getClassEvent());
        AssessmentAnalysisTool.unBindClassRecordEvent(quiz);
        final ExportCurrentViewAction export = (ExportCurrentViewAction) portfolio.getActionManager()
                .getAction("action.portfolio.export");
        final File csv = new File(tmp.getRoot(), "unit.csv");
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The chooser call is given "Unit 1", and the test then expects
                // getSelectedExportFile to name "Unit 1.csv". exportSingleAssignment writes
                // straight to the csv file given.
                export.createExportFileChooserDialog("Unit 1");
                export.exportSingleAssignment(csv, quiz);
            }
        });
        List<String> lines = Files.readAllLines(csv.toPath());
        // The header line starts with the assignment name followed by a comma.
        assertTrue(lines.get(0), lines.get(0).startsWith("Unit 1,"));
        // Checks for a line naming each student, "Jobs 1" and "Jobs 2", anywhere in the file.
        for (int i = 1; i <= 2; i++) {
            boolean found = false;
            for (String line : lines) {
                found |= line.contains("Jobs " + i);
            }
            assertTrue("a row for student " + i, found);
        }
        assertEquals("the header, the summary rows and the students' rows", 7, lines.size());
        // Escaping for CSV: a field holding a comma or a quote is wrapped in quotes and each inner
        // quote is doubled, so a,"b" becomes "a,""b""".
        assertEquals("\"a,\"\"b\"\"\"", export.getTextIntoEscapeChars("a,\"b\""));
        assertEquals("Unit 1.csv", export.getSelectedExportFile().getName());
    }

    @Test
    public void openForEditingAndOpenMasterOpenTheAssignmentsDocumentInTheDocumentsWorkspace() throws Exception {
        // Tabs are counted first, so each open is detected by the tab count rising past this
        // number.
        int before = documentTabs();
        runLater("action.portfolio.openForEditing");
        // waitFor keeps polling until a new tab exists; the page text of the last "quiz.tns" tab
        // is then the question.
        assertEquals("2 + 2", waitFor(() -> documentTabs() > before ? pageText("quiz.tns") : null));
        runLater("action.portfolio.openMaster");
        // Opening the master adds another tab, so the count must pass before + 1.
        assertEquals("2 + 2", waitFor(() -> documentTabs() > before + 1 ? pageText("quiz.tns") : null));
        // Opening documents also switches the program to the documents workspace.
        assertEquals("nspire", portfolio.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
    }

    @Test
    public void openSubmittedOpensTheSelectedStudentsDocument() throws Exception {
        TestApp.onEdt(() -> {
            PortfolioPanel shown = ((PortfolioPerspective) portfolio.getPerspective()).getPanelArea().getPortfolioPanel();
            PortfolioSingleAssignmentTable table = (PortfolioSingleAssignmentTable) shown.getCurrentTable();
            // Selects row 0, which openSubmitted then uses to choose the student's document.
            table.getCenterTable().changeSelection(0, 0, false, false);
            Person student = table.getStudent(table.getCenterTable(), 0);
            assertEquals("Jobs 1", student.getLastName());
        });
        runLater("action.portfolio.openSubmitted");
        // The tab title joins the last name, the first name and the resource name with
        // underscores. The page shows the question and then the student's answer "4".
        assertEquals("2 + 2\n\n\u00bb 4", waitFor(() -> pageText("Jobs 1_First1_quiz.tns")));
    }

    @Test
    public void importItemMakesADocumentTheSelectedStudentsScoredSubmission() throws Exception {
        // Unit 2 is answered by student 0 only, so student 1, index 1, has no submission.
        final ClassQueueHistoryElement unit2 = PortfolioTestData.record(cp, 1, "quiz2", tmp.getRoot(), 0);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(unit2, "Unit 2");
        final Person student = cp.getStudents().get(1);
        final File notADocument = tmp.newFile("notes.txt");
        final File answered = new File(tmp.getRoot(), "answered.tns");
        Files.write(answered.toPath(), List.of("title=quiz", "questions=1", "q1.type=EXPRESSION_RESPONSE",
                "q1.text=2 + 2", "q1.correct=4", "q1.points=2", "q1.response=4"));
        final PortfolioPanel shown = ((PortfolioPerspective) portfolio.getPerspective()).getPanelArea().getPortfolioPanel();
        TestApp.onEdt(() -> {
            panel.dePopulateTree();
            panel.populateTree();
            portfolio.getActionManager().getAction("action.portfolio.assignmentSummary").actionPerformed(null);
        });
        TestApp.onEdt(() -> {
            JTable grades = shown.getStudentPortfolioTable().getStudentsGradesTable();
            // The test expects Unit 2 in the second-to-last column of the grades table.
            int column = grades.getColumnCount() - 2;
            assertEquals("Unit 2", grades.getColumnName(column));
            for (int row = 0; row < grades.getRowCount(); row++) {
                // A "---" cell marks a missing submission; only student 1 has one here.
                // changeSelection without extend replaces the selection, so with several such
                // cells the last one would stay selected.
                if (grades.getValueAt(row, column).toString().equals("---")) {
                    grades.changeSelection(row, column, false, false);
                }
            }
            // With nothing submitted in the selected cell, openSubmitted is disabled.
            assertFalse("nothing submitted to open", portfolio.getActionManager().getAction("action.portfolio.openSubmitted").isEnabled());
        });
        // A file that is not a document is refused with a message, and OK dismisses it.
        importItem(notADocument);
        final JOptionPane refused = inShowingDialog(JOptionPane.class);
        TestApp.onEdt(() -> refused.setValue(JOptionPane.OK_OPTION));
        // The answered copy gives response 4, which earns the full 2 points.
        importItem(answered);
        waitFor(() -> Double.valueOf(2.0).equals(ClassQueueHistoryElement.fromClassEventID(unit2.getClassEventID(),
                PortfolioTestData.store()).getParticipantPoints(student)) ? Boolean.TRUE : null);
        // The student's submission now carries the imported file's name.
        assertEquals("answered.tns", unit2.getParticipantFileName(student));
        TestApp.onEdt(() -> assertTrue(portfolio.getActionManager().getAction("action.portfolio.openSubmitted").isEnabled()));
        // on the assignment's own table, the row shown takes the import at once
        final File wrong = new File(tmp.getRoot(), "wrong.tns");
        // The same lines with the response changed to 5, joined with "\n".
        Files.write(wrong.toPath(), String.join("\n", Files.readAllLines(answered.toPath())).replace("response=4", "response=5").getBytes());
        // Selecting the node and then the row run as separate event-thread steps, so Unit 2's
        // table is current before row 1, this student's row, is selected.
        TestApp.onEdt(() -> panel.selectNode(unit2.getClassEventID()));
        TestApp.onEdt(() -> ((PortfolioSingleAssignmentTable) shown.getCurrentTable()).getCenterTable().changeSelection(1, 0, false, false));
        importItem(wrong);
        waitFor(() -> "wrong.tns".equals(unit2.getParticipantFileName(student)) ? Boolean.TRUE : null);
        TestApp.onEdt(() -> {
            JTable[][] parts = ((PortfolioSingleAssignmentTable) shown.getCurrentTable()).getTableArray();
            // The imported response "5" appears in the row and earns 0.0.
            assertEquals("5", parts[1][1].getValueAt(1, 1));
            assertEquals(0.0, parts[1][2].getValueAt(1, 1));
        });
    }

    /**
     * Returns as soon as the file is approved, without waiting for the import to finish; callers
     * wait for its result.
     */
    private void importItem(File chosen) throws Exception {
        runLater("action.portfolio.importItem");
        final JFileChooser chooser = inShowingDialog(JFileChooser.class);
        TestApp.onEdt(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });
    }

    /**
     * The documents workspace is the "nspire" delegate of the parent program.
     */
    private static NspireApplication nspire() {
        return (NspireApplication) portfolio.getParentApp().getAppDelegateManager().getDelegate("nspire");
    }

    private static int documentTabs() {
        // The working area can be null before any document is opened; that case counts as no tabs.
        JTabbedPane tabs = (JTabbedPane) nspire().getPerspective().getWorkingArea();
        return tabs == null ? 0 : tabs.getTabCount();
    }

    /** @return the page text of the last document of that title open in the documents workspace, or null */
    private static String pageText(String title) {
        JTabbedPane tabs = (JTabbedPane) nspire().getPerspective().getWorkingArea();
        // Searches from the newest tab backwards, because the same title can be open more than
        // once.
        for (int i = documentTabs() - 1; i >= 0; i--) {
            if (title.equals(tabs.getTitleAt(i))) {
                // find matches only showing components, so this reads the text area of a tab whose
                // content is showing.
                return find((Container) tabs.getComponentAt(i), JTextArea.class, null).getText();
            }
        }
        return null;
    }

    /** @return the assignment's event as the data store's files hold it, read as after a restart */
    private ClassEvent storedEvent() throws Exception {
        // A new service over the same directory is made on each call, so every poll rereads the
        // stored event.
        return new NavDataStoreService(PortfolioTestData.store().getDataStoreDirectory()).getClassEvent(quiz.getClassEventID());
    }

    /** @return the menu item with that name or action inside the menu element */
    private static JMenuItem menuItem(MenuElement element, Object nameOrAction) {
        // Matches an item by its name or by the same Action instance. Otherwise it searches the
        // sub-elements depth first; a JMenu's sub-element is its popup menu, which holds the
        // items.
        if (element instanceof JMenuItem && (nameOrAction.equals(((JMenuItem) element).getName())
                || nameOrAction == ((JMenuItem) element).getAction())) {
            return (JMenuItem) element;
        }
        for (MenuElement sub : element.getSubElements()) {
            JMenuItem found = menuItem(sub, nameOrAction);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
