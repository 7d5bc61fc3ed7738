/*
 * Drives the Class workspace's roster in one running host program, switched once to the
 * "classroom" perspective, and checks the data store's class records or the saved properties
 * afterwards. Tests set the app's selection with select and pick a roster view with showView. They
 * act through actions and menu items on the event thread or through question boxes, and stored
 * reads which student ids the store keeps in a class. Menu items are found with named, which also
 * searches menus not on screen. Several tests call updateEnableState before clicking an item, so
 * the action's state matches the new selection at once.
 */
package com.ti.et.classws;

import static com.ti.et.classws.ClassUi.newClass;
import static com.ti.et.classws.ClassUi.runLater;
import static com.ti.et.classws.ClassUi.unique;
import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.inShowingDialog;
import static com.ti.et.phoenix.app.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.actionSupport.NameFormat;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.PersonSelection;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.app.nav.view.ClassDropDownMenu;
import com.ti.et.classws.actions.controller.ClassBaseAbstractAction;
import com.ti.et.classws.controller.ClassActionManager;
import com.ti.et.classws.gui.classrecord.ClassRecordPanel;
import com.ti.et.classws.gui.roster.RosterPanel;
import com.ti.et.classws.gui.roster.RosterPopupFactory;
import com.ti.et.classws.gui.roster.RosterViewModel;
import com.ti.et.classws.gui.roster.SeatingChart;
import com.ti.et.classws.statusBar.RosterViewerSelectorStatusBarItem;
import com.ti.et.classws.view.ClassMenuBar;
import com.ti.et.classws.view.ClassPerspective;
import com.ti.et.phoenix.app.TestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.table.JTableHeader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Class workspace's roster jobs in the running program: the workspace and its views, removing,
 * moving and copying students, cut, copy and paste, the views, the table's settings per class and
 * the name format. Each checks what the data store or the settings keep.
 */
public class ClassRosterJobsTest {

    /**
     * Both fields are set once by start, and the perspective is read after the switch so that it
     * is the Class workspace's.
     */
    private static ClassApplication classApp;
    private static ClassPerspective perspective;

    @BeforeClass
    public static void start() throws Exception {
        classApp = (ClassApplication) TestApp.start().getAppDelegateManager().getDelegate("classroom");
        TestApp.onEdt(() -> classApp.getMainFrame().getPerspectiveManager().switchPerspective("classroom"));
        perspective = (ClassPerspective) classApp.getPerspective();
    }

    private static ClassBaseAbstractAction action(String key) {
        return (ClassBaseAbstractAction) classApp.getActionManager().getAction(key);
    }

    /**
     * No persons selects the class; persons selects them within that class.
     */
    private static void select(ClassPeriod cp, Person... persons) throws Exception {
        TestApp.onEdt(() -> NavCompLocator.getInstance().getAppSelectionManager()
                .setSelection(persons.length == 0 ? new ClassPeriodSelection(cp) : new PersonSelection(persons, cp)));
    }

    /**
     * Views are chosen by their ID, not their place in the list, and an ID that matches no view
     * leaves the active view as it was. The tests use ID 0 for the seating chart and 1 for the
     * list with the table.
     */
    private static void showView(int id) throws Exception {
        TestApp.onEdt(() -> {
            RosterViewModel model = RosterPanel.getRosterViewModel();
            for (int i = 0; i < model.getViews().size(); i++) {
                if (model.getViews().get(i).getID() == id) {
                    model.setActiveView(i);
                }
            }
        });
    }

    private static Student student(ClassPeriod cp, int index) {
        return cp.getStudents().get(index);
    }

    /** @return the ids of the students the data store keeps in the class */
    private static List<Integer> stored(ClassPeriod cp) throws Exception {
        // Takes the first record whose class id matches. A class with no record gives an empty
        // list, so contains checks on it come out false.
        for (ClassRecord r : NavCompLocator.getInstance().getNavDataStoreService().getClassRecords()) {
            if (r.getClassPeriodID() == cp.getClassPeriodID()) {
                return r.getStudentIDs();
            }
        }
        return new ArrayList<Integer>();
    }

    /**
     * The first table anywhere in the working area; in the list view that is the student list.
     */
    private static JTable rosterTable() {
        return find(perspective.getWorkingArea(), JTable.class, null);
    }

    /** @return the component of that class and name in the container or its menus, shown or not */
    private static <T> T named(Container in, Class<T> type, String name) {
        Component[] children = in instanceof JMenu ? ((JMenu) in).getMenuComponents() : in.getComponents();
        for (Component c : children) {
            if (type.isInstance(c) && name.equals(c.getName())) {
                return type.cast(c);
            }
            T found = c instanceof Container ? named((Container) c, type, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The list view shows the teacher's row above the students, the left panel is the class
     * record, and the class menu starts with the class drop-down.
     */
    @Test
    public void theWorkspaceShowsTheClassPickerTheRosterTheClassRecordAndTheViewSwitch() throws Exception {
        ClassPeriod cp = newClass("Start" + unique(), "s1" + unique(), "s2" + unique());
        select(cp);
        showView(1);
        TestApp.onEdt(() -> {
            assertEquals("classroom", classApp.getMainFrame().getPerspectiveManager().getCurrentPerspectiveKey());
            assertEquals("the teacher's row and the two students", 3, rosterTable().getRowCount());
            assertTrue(perspective.getLeftPanel() instanceof ClassRecordPanel);
            assertTrue(perspective.getPanel("classhistorypanel").isShowing());
            assertTrue(find(perspective.getStatusBar(), RosterViewerSelectorStatusBarItem.class, null).getWidth() > 0);
            JMenu classMenu = ((ClassMenuBar) perspective.getMenuBar()).getMenu("menu.class.class");
            assertTrue(classMenu.getMenuComponent(0) instanceof ClassDropDownMenu);
        });
    }

    @Test
    public void removingAStudentAsksThenTakesTheStudentOutOfThatClassOnly() throws Exception {
        String bob = "bob" + unique();
        // Bob is put in both classes to show that removal touches only the selected one.
        ClassPeriod a = newClass("RemA" + unique(), "ann" + unique(), bob);
        ClassPeriod b = newClass("RemB" + unique());
        Student s = student(a, 1);
        TestApp.onEdt(() -> {
            try {
                // Any exception from adding is rethrown as an AssertionError, so the lambda can
                // run on the event thread and still fail the test.
                NavCompLocator.getInstance().getHostModelManager().getRoster().addStudent(b, s);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        select(a, s);
        runLater(action(ClassActionManager.REMOVE_STUDENT_ACTION));
        final JOptionPane question = inShowingDialog(JOptionPane.class);
        // Yes is set straight on the pane; the test then waits until the model drops the student
        // before reading the store.
        TestApp.onEdt(() -> question.setValue(Integer.valueOf(JOptionPane.YES_OPTION)));
        waitFor(() -> a.getStudents().contains(s) ? null : Boolean.TRUE);
        assertFalse(stored(a).contains(s.getUserID()));
        assertTrue(stored(b).contains(s.getUserID()));
    }

    @Test
    public void theRosterPopupMovesAndCopiesStudentsToAnotherClass() throws Exception {
        ClassPeriod a = newClass("PopA" + unique(), "ann" + unique(), "bob" + unique());
        ClassPeriod b = newClass("PopB" + unique());
        Student ann = student(a, 0);
        Student bob = student(a, 1);
        select(a, ann);
        TestApp.onEdt(() -> {
            action(ClassActionManager.COPY_STUDENT_TO_ACTION).updateEnableState();
            // Popup items are named by the action key, a dot and the target class's id. The popup
            // is built afresh after each change of selection.
            named(RosterPopupFactory.createPopupMenu(a.getRoster(), a), JMenuItem.class,
                    ClassActionManager.COPY_STUDENT_TO_ACTION + "." + b.getID()).doClick();
        });
        select(a, bob);
        TestApp.onEdt(() -> {
            named(RosterPopupFactory.createPopupMenu(a.getRoster(), a), JMenuItem.class,
                    ClassActionManager.MOVE_STUDENT_TO_ACTION + "." + b.getID()).doClick();
        });
        // Copying leaves Ann in both classes, while moving takes Bob out of the first.
        assertTrue(stored(a).contains(ann.getUserID()) && stored(b).contains(ann.getUserID()));
        assertFalse(stored(a).contains(bob.getUserID()));
        assertTrue(stored(b).contains(bob.getUserID()));
    }

    @Test
    public void theEditMenuCopiesAndPastesStudentsAndTheRosterHasItsKeys() throws Exception {
        ClassPeriod a = newClass("EdA" + unique(), "ann" + unique());
        ClassPeriod b = newClass("EdB" + unique());
        Student ann = student(a, 0);
        ClassMenuBar menuBar = (ClassMenuBar) perspective.getMenuBar();
        select(a, ann);
        TestApp.onEdt(() -> {
            // The menu item is clicked directly after its action's state is brought up to date:
            // copy with Ann selected, then paste with the empty class selected.
            action(ClassActionManager.COPY_ACTION).updateEnableState();
            menuBar.classMenuItemMap.get(ClassActionManager.COPY_ACTION).doClick();
        });
        select(b);
        TestApp.onEdt(() -> {
            action(ClassActionManager.PASTE_ACTION).updateEnableState();
            menuBar.classMenuItemMap.get(ClassActionManager.PASTE_ACTION).doClick();
        });
        assertTrue(stored(a).contains(ann.getUserID()) && stored(b).contains(ann.getUserID()));
        showView(1);
        // In the list view, Ctrl+V on the roster table must map to the paste action's key.
        TestApp.onEdt(() -> assertEquals(ClassActionManager.PASTE_ACTION, rosterTable()
                .getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(KeyStroke.getKeyStroke("ctrl V"))));
    }

    @Test
    public void theViewMenuAndTheStatusBarSwitchTheViewsAndTheChoiceIsKept() throws Exception {
        TestApp.onEdt(() -> {
            // The seating chart menu item must show a view holding a seating chart and save "0" as
            // the "view" property. The status bar's toggle for view 1 then brings back the table
            // and saves "1".
            named(perspective.getMenuBar(), JMenuItem.class, "menuSeatingChart").doClick();
            assertTrue(RosterPanel.getRosterViewModel().getActiveView().isShowing());
            assertNotNull(find(RosterPanel.getRosterViewModel().getActiveView(), SeatingChart.class, null));
            assertEquals("0", NavCompLocator.getInstance().getPropertyManager().getProperty("view"));
            find(perspective.getStatusBar(), JToggleButton.class, "rosterViewSelector.1").doClick();
            assertEquals(rosterTable().getParent().getParent().getParent(),
                    RosterPanel.getRosterViewModel().getActiveView());
            assertEquals("1", NavCompLocator.getInstance().getPropertyManager().getProperty("view"));
        });
    }

    /** Sorts the student list by the column, as a click on its header does, and widens it. */
    private static void sortAndWiden(int column, int width) throws Exception {
        TestApp.onEdt(() -> {
            JTable table = rosterTable();
            JTableHeader header = table.getTableHeader();
            if (column >= 0) {
                // Clicks 5 pixels inside the header cell at the column's current view place. A
                // column of -1 skips sorting and only widens.
                int x = header.getHeaderRect(table.convertColumnIndexToView(column)).x + 5;
                header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false));
            }
            // Model column 4 is widened wherever it now sits, and doLayout applies the width at
            // once.
            table.getColumnModel().getColumn(table.convertColumnIndexToView(4)).setPreferredWidth(width);
            table.doLayout();
        });
    }

    /**
     * Checks the user name column, model column 4, in the first student row, and that column's
     * preferred width.
     */
    private static void assertShown(String firstUserName, int width) throws Exception {
        TestApp.onEdt(() -> {
            JTable table = rosterTable();
            // row 0 is the teacher's, whose empty names sort first
            assertTrue(table.getValueAt(1, table.convertColumnIndexToView(4)).toString().startsWith(firstUserName));
            assertEquals(width,
                    table.getColumnModel().getColumn(table.convertColumnIndexToView(4)).getPreferredWidth());
        });
    }

    @Test
    public void eachClassKeepsItsSortOrderColumnOrderAndColumnWidths() throws Exception {
        // In each class the first-made student gets the last name Able and the second Zorn. In
        // name order zed or zoe therefore comes first, while sorting by user name puts amy first
        // in class a.
        ClassPeriod a = newClass("SortA" + unique(), "zed" + unique(), "amy" + unique());
        ClassPeriod b = newClass("SortB" + unique(), "zoe" + unique(), "ben" + unique());
        TestApp.onEdt(() -> {
            for (ClassPeriod cp : new ClassPeriod[] {a, b}) {
                cp.getStudents().get(0).getName().setLastName("Able");
                cp.getStudents().get(1).getName().setLastName("Zorn");
            }
        });
        showView(1);
        select(a);
        // Class a is sorted by user name, widened to 150 and has its first column moved to third
        // place; class b keeps its order and gets width 90.
        sortAndWiden(4, 150);
        TestApp.onEdt(() -> rosterTable().getColumnModel().moveColumn(0, 2));
        select(b);
        sortAndWiden(-1, 90);
        // Switching classes must apply each class's own settings: b shows zoe at 90, and a shows
        // amy at 150 again.
        assertShown("zoe", 90);
        select(a);
        assertShown("amy", 150);
        TestApp.onEdt(() -> {
            for (int column = 0; column < 3; column++) {
                // After moveColumn(0, 2) the view order is model columns 1, 2, 0, so view column c
                // maps to model column (c + 1) % 3: 0→1, 1→2, 2→0.
                assertEquals((column + 1) % 3, rosterTable().convertColumnIndexToModel(column));
            }
        });
        // The sort order is saved under the class name, with the sorted column 4 first in the
        // value.
        assertEquals("4,1", NavCompLocator.getInstance().getPropertyManager()
                .getProperty(a.getNameString() + ".TableSettings.SortOrder.0"));
        select(b);
        // Going back to b must not carry over a's settings.
        assertShown("zoe", 90);
    }

    @Test
    public void theNameFormatChosenInTheClassMenuNamesTheSeats() throws Exception {
        ClassPeriod cp = newClass("Names" + unique(), "ann" + unique());
        Student ann = student(cp, 0);
        select(cp);
        showView(0);
        try {
            TestApp.onEdt(() -> {
                JMenu classMenu = ((ClassMenuBar) perspective.getMenuBar()).getMenu("menu.class.class");
                // The name format menu is taken as the last item of the class menu.
                JMenu format = (JMenu) classMenu.getMenuComponent(classMenu.getMenuComponentCount() - 1);
                for (Component c : format.getMenuComponents()) {
                    if ("Last Name, First Name".equals(((JMenuItem) c).getText())) {
                        ((JMenuItem) c).doClick();
                    }
                }
                JLabel seat = find(RosterPanel.getRosterViewModel().getActiveView(), JLabel.class,
                        "seat." + ann.getID());
                // Seat labels are named "seat." plus the student's id. With the last-first format
                // the label reads the last name, a comma and the first name, which the check
                // expects to be "First".
                assertEquals(ann.getLastName() + ", First", seat.getText());
            });
        } finally {
            // The current format is set through a static call and holds for the whole program, so
            // it goes back to first-last for the other tests.
            NameFormatManager.setCurrentNameFormat(NameFormat.FIRST_LAST);
        }
    }
}
