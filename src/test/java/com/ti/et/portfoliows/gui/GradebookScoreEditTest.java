/*
 * Builds, directly in the data store, a class with one student and an event that has a portfolio
 * name, and loads the roster. Then, on the EDT, it opens the portfolio table for that class and
 * edits the student's cell for the event through StudentPortfolioTableCellEditor. Typing "85%"
 * must set 85 on the cell's item, on the event's participant points and in the average row. The
 * table model's undo must then clear the score, and redo must bring it back.
 */
package com.ti.et.portfoliows.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.ClassEvent;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.queue.ClassQueueHistoryElement;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;
import com.ti.et.portfoliows.PortfolioApplication;
import com.ti.et.portfoliows.model.AssignmentStudentPortfolioItem;
import com.ti.et.portfoliows.model.PortfolioTableModel;

import java.math.BigDecimal;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class GradebookScoreEditTest {

    @Test
    public void gradebookCellTakesAPercentageAndTheEditIsUndone() throws Exception {
        Application host = TestApp.start();
        final PortfolioApplication app = (PortfolioApplication) host.getAppDelegateManager().getDelegate("portfolio");
        INavDataStoreService store = NavCompLocator.getInstance().getNavDataStoreService();
        User student = new User();
        // The nanoTime suffix keeps the user name unique among users already in the store.
        student.setUserName("ada" + System.nanoTime());
        student.setFirstName("Ada");
        student.setLastName("Lovelace");
        store.saveUser(student);
        ClassRecord record = new ClassRecord();
        record.setClassName("Gradebook");
        record.getStudentIDs().add(student.getUserID());
        store.saveClassRecord(record);
        final ClassEvent essay = new ClassEvent();
        essay.setClassPeriodID(record.getClassPeriodID());
        // The event gets a class session that the store creates for the class period.
        essay.setClassSessionID(store.createClassSession(record.getClassPeriodID()));
        essay.setAction(13);
        essay.setName("Essay");
        essay.setPortfolioName("Essay");
        essay.setStartTime(new Date());
        essay.getRecipients().add(student.getUserID());
        store.saveClassEvent(essay);
        final Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        // Loads the roster after saving, so that getClassPeriodByID and getStudentByUserId find
        // the new class and student.
        roster.load();
        final ClassQueueHistoryElement event = new ClassQueueHistoryElement(essay, store);

        TestApp.onEdt(() -> {
            PortfolioTableModel model = new PortfolioTableModel(app, roster, NavCompLocator.getInstance().getPropertyManager());
            model.setClassPeriod(roster.getClassPeriodByID(record.getClassPeriodID()));
            // Column 1 at FIRST_STUDENT_ROW is the only student's cell for the only event; its
            // score starts unset.
            AssignmentStudentPortfolioItem item =
                    (AssignmentStudentPortfolioItem) model.getValueAt(PortfolioTableModel.FIRST_STUDENT_ROW, 1);
            assertNull(item.getScore());

            // The editor takes bounds 0 and 100, and 85 lies inside them.
            StudentPortfolioTableCellEditor editor = new StudentPortfolioTableCellEditor(app, 0, 100);
            // The editor component is a text field filled from the item, and the text set on it is
            // what stopCellEditing parses.
            JTextField field = (JTextField) editor.getTableCellEditorComponent(new JTable(), item, true, 0, 1);
            // The value is entered with a percent sign; the next checks show it is read as 85.
            field.setText("85%");
            assertTrue(editor.stopCellEditing());
            // compareTo is used instead of equals because BigDecimal.equals also compares scale,
            // so 85 and 85.0 would differ.
            assertEquals(0, new BigDecimal(85).compareTo(item.getScore()));
            assertEquals(85.0, event.getParticipantPoints(roster.getStudentByUserId(student.getUserID())), 0);
            // With one student scoring 85, the column's average is also 85.
            assertEquals(0, new BigDecimal(85).compareTo((BigDecimal) model.getValueAt(PortfolioTableModel.AVERAGE_ROW, 1)));

            // The edit goes through the model's undoable model, so a single undo reverts it to
            // null.
            model.getUndoableModel().undo();
            assertNull(item.getScore());
            model.getUndoableModel().redo();
            assertEquals(0, new BigDecimal(85).compareTo(item.getScore()));
        });
    }
}
