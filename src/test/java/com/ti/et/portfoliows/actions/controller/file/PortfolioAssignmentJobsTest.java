package com.ti.et.portfoliows.actions.controller.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.PortfolioTestData;
import com.ti.et.portfoliows.gui.ClassEventSaveToPortfolioHandler;
import com.ti.et.portfoliows.model.ClassEventHolder;
import com.ti.et.portfoliows.view.PortfolioAssignmentsPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs on a saved assignment, through the running program: renaming it and removing it from
 * the assignments tree, and exporting it to a CSV file.
 */
public class PortfolioAssignmentJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static PortfolioApplication portfolio;
    private ClassPeriod cp;
    private ClassQueueHistoryElement quiz;
    private PortfolioAssignmentsPanel panel;

    @BeforeClass
    public static void start() throws Exception {
        Application app = TestApp.start();
        portfolio = (PortfolioApplication) app.getAppDelegateManager().getDelegate("portfolio");
        assertNotNull("the host makes the Portfolio workspace", portfolio);
    }

    @Before
    public void showSavedAssignment() throws Exception {
        cp = PortfolioTestData.newClass("Jobs", 2);
        quiz = PortfolioTestData.record(cp, 1, "quiz", tmp.getRoot(), 0, 1);
        ClassEventSaveToPortfolioHandler.addToNewPortfolioColumn(quiz, "Unit 1");
        TestApp.onEdt(new Runnable() {
            public void run() {
                NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
                portfolio.getMainFrame().getPerspectiveManager().switchPerspective("portfolio");
                panel = (PortfolioAssignmentsPanel) portfolio.getPerspective()
                        .getPanel(portfolio.getResourceManager().lookupMessage("app.panel.assignments.name"));
                panel.dePopulateTree();
                panel.populateTree();
                panel.selectNode(quiz.getClassEventID());
            }
        });
    }

    private void runLater(final String action) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                portfolio.getActionManager().getAction(action).actionPerformed(new ActionEvent(panel, 0, action));
            }
        });
    }

    @Test
    public void renamingAnAssignmentRenamesItsColumnAndNode() throws Exception {
        runLater("action.portfolio.renameAssignment");
        final JDialog dialog = waitFor(new Callable<JDialog>() {
            public JDialog call() {
                return showingDialog("dlgRenamePortfolioItem");
            }
        });
        TestApp.onEdt(new Runnable() {
            public void run() {
                find(dialog, JTextField.class, "fldPortfolioItemName").setText("Unit: 2");
                find(dialog, AbstractButton.class, "butnRenameItem").doClick();
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return "Unit_ 2".equals(storedEvent().getPortfolioName()) ? Boolean.TRUE : null;
            }
        });
        TestApp.onEdt(new Runnable() {
            public void run() {
                assertEquals("Unit_ 2", panel.getNodeByAssignmentId(quiz.getClassEventID()).getUserObject());
            }
        });
    }

    @Test
    public void removingAnAssignmentTakesItOutOfThePortfolioOnly() throws Exception {
        runLater("action.portfolio.removeAssignment");
        final JOptionPane question = waitFor(new Callable<JOptionPane>() {
            public JOptionPane call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog) {
                        JOptionPane pane = find((JDialog) w, JOptionPane.class, null);
                        if (pane != null) {
                            return pane;
                        }
                    }
                }
                return null;
            }
        });
        TestApp.onEdt(new Runnable() {
            public void run() {
                question.setValue(JOptionPane.YES_OPTION);
            }
        });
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
        assertNull(storedEvent().getPortfolioName());
        assertFalse(storedEvent().isDeleted());
    }

    @Test
    public void assignmentIsExportedToCsvWithARowForEachStudent() throws Exception {
        final ExportCurrentViewAction export = (ExportCurrentViewAction) portfolio.getActionManager()
                .getAction("action.portfolio.export");
        final File csv = new File(tmp.getRoot(), "unit.csv");
        TestApp.onEdt(new Runnable() {
            public void run() {
                export.createExportFileChooserDialog("Unit 1");
                export.exportSingleAssignment(csv, quiz);
            }
        });
        List<String> lines = Files.readAllLines(csv.toPath());
        assertTrue(lines.get(0), lines.get(0).startsWith("Unit 1,"));
        for (int i = 1; i <= 2; i++) {
            boolean found = false;
            for (String line : lines) {
                found |= line.contains("Jobs " + i);
            }
            assertTrue("a row for student " + i, found);
        }
        assertEquals("\"a,\"\"b\"\"\"", export.getTextIntoEscapeChars("a,\"b\""));
        assertEquals("Unit 1.csv", export.getSelectedExportFile().getName());
    }

    private ClassEvent storedEvent() throws Exception {
        return PortfolioTestData.store().getClassEvent(quiz.getClassEventID());
    }

    private static JDialog showingDialog(String name) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && name.equals(w.getName())) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** @return the first component of that class (and name, unless null) inside the container */
    private static <T> T find(Container container, Class<T> type, String name) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** @return the first non-null answer of the probe, asked every 100 ms for up to 20 s */
    private static <T> T waitFor(Callable<T> probe) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T answer = probe.call();
            if (answer != null) {
                return answer;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
