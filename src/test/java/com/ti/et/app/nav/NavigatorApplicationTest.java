/*
 * Tests the nav delegate of the running program against a data store that holds two named classes:
 * how init restores the selected class, the class drop-down and student name format menus, and
 * which actions are enabled with no class running. Setup runs once for the whole class. It adds
 * each class only if it is absent, starts the program and reloads the roster. The helpers find a
 * class among the roster's visible periods and a menu item by its text, and throw an
 * AssertionError when nothing matches. The tests share the selection manager and the user
 * properties, so each test sets the state it depends on before checking it.
 */
package com.ti.et.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.actionSupport.NameFormat;
import com.ti.eps.nav.host.actionSupport.NameFormatManager;
import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.gui.selection.EmptySelection;
import com.ti.eps.nav.host.gui.selection.SelectionManager;
import com.ti.eps.nav.host.model.database.ClassRecord;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.app.nav.view.ClassDropDownMenu;
import com.ti.et.app.nav.view.StudentFormatMenu;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;

import java.awt.Component;
import java.util.Date;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

public class NavigatorApplicationTest {

    private static final String ALGEBRA = "Nav Test Algebra";
    private static final String GEOMETRY = "Nav Test Geometry";

    private static NavigatorApplication nav;

    @BeforeClass
    public static void startWithTwoClasses() throws Exception {
        // Makes sure the data store folder exists before the store service writes the class
        // records; mkdirs leaves an existing folder as it is.
        NavOneHomeFactory.getInstance().getDataStoreDirectorySetInFile().mkdirs();
        INavDataStoreService store = NavOneHomeFactory.getInstance().getNavDataStoreService();
        addClass(store, ALGEBRA);
        addClass(store, GEOMETRY);
        Application app = TestApp.start();
        // when another test started the program first, the roster was read before the classes
        NavCompLocator.getInstance().getHostModelManager().getRoster().load();
        // The delegate registered under the key nav is cast once and kept in a static field that
        // every test shares.
        nav = (NavigatorApplication) app.getAppDelegateManager().getDelegate("nav");
    }

    /**
     * Saves a class record with an empty section name unless a record with exactly this class name
     * already exists, so repeated runs keep one record per name; the match is case-sensitive.
     */
    private static void addClass(INavDataStoreService store, String name) throws Exception {
        for (ClassRecord r : store.getClassRecords()) {
            if (name.equals(r.getClassName())) {
                return;
            }
        }
        ClassRecord r = new ClassRecord();
        r.setClassName(name);
        r.setSectionName("");
        r.setCreated(new Date());
        r.setUpdated(new Date());
        store.saveClassRecord(r);
    }

    /**
     * Only visible class periods are searched, and the first whose display name equals the name is
     * returned; a hidden or absent class fails with an AssertionError.
     */
    private static ClassPeriod classNamed(String name) {
        for (ClassPeriod cp : roster().getVisibleClassPeriods()) {
            if (cp.getNameString().equals(name)) {
                return cp;
            }
        }
        throw new AssertionError("no class " + name);
    }

    private static Roster roster() {
        return NavCompLocator.getInstance().getHostModelManager().getRoster();
    }

    private static SelectionManager selection() {
        return NavCompLocator.getInstance().getAppSelectionManager();
    }

    /**
     * Looks only at the menu's direct components, skips those that are not menu items, and returns
     * the first item whose text matches exactly.
     */
    private static JMenuItem item(JMenu menu, String text) {
        for (Component c : menu.getMenuComponents()) {
            if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                return (JMenuItem) c;
            }
        }
        throw new AssertionError("no item " + text);
    }

    @Test
    public void startSelectsTheClassSelectedLastOrElseTheFirstVisible() throws Exception {
        assertNotNull(nav);
        // Geometry is selected and then the selection is cleared, so init itself has to bring
        // Geometry back as the selected class.
        selection().setSelection(new ClassPeriodSelection(classNamed(GEOMETRY)));
        selection().setSelection(new EmptySelection());
        nav.init();
        assertEquals(classNamed(GEOMETRY), selection().getSelectedClassPeriod());

        // A stored value of -7 matches no class in the roster, so init has to fall back to the
        // first visible class period.
        nav.getUserPropertyManager().setInteger(NavigatorApplication.SELECTED_CLASS_PROPERTY, -7);
        selection().setSelection(new EmptySelection());
        nav.init();
        assertEquals(roster().getVisibleClassPeriods().get(0), selection().getSelectedClassPeriod());
    }

    @Test
    public void choosingAClassInTheDropDownMenuSelectsIt() throws Exception {
        // The menus are Swing components, so they are built and clicked inside a task run on the
        // event dispatch thread.
        TestApp.onEdt(new Runnable() {
            public void run() {
                selection().setSelection(new ClassPeriodSelection(classNamed(ALGEBRA)));
                ClassDropDownMenu menu = new ClassDropDownMenu(nav.getResourceManager(),
                        "action.navigatorws.classroom.selectClass");
                // Selecting the menu should check the item of the class currently selected, which
                // is Algebra here.
                menu.setSelected(true);
                assertTrue(item(menu, ALGEBRA).isSelected());
                item(menu, GEOMETRY).doClick();
                assertEquals(classNamed(GEOMETRY), selection().getSelectedClassPeriod());
            }
        });
    }

    @Test
    public void studentFormatMenuSetsAndShowsTheNameFormat() throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                // The finally block restores FIRST_LAST even when an assertion fails, so the
                // formats set here do not carry into later tests.
                try {
                    StudentFormatMenu menu = new StudentFormatMenu(nav);
                    item(menu, "Last Name, First Name").doClick();
                    assertEquals(NameFormat.LAST_FIRST, NameFormatManager.getCurrenNameFormat());
                    // The format is changed outside the menu, so reselecting the menu has to show
                    // the current format and not the item clicked last.
                    NameFormatManager.setCurrentNameFormat(NameFormat.USER_NAME);
                    menu.setSelected(true);
                    assertTrue(item(menu, "User Name").isSelected());
                } finally {
                    NameFormatManager.setCurrentNameFormat(NameFormat.FIRST_LAST);
                }
            }
        });
    }

    @Test
    public void classActionsNeedARunningClassAndTheDictionaryStaysDisabled() {
        // Each of these actions is first forced on; updateEnableState must then switch it off
        // again, because no class is running.
        String[] later = {"action.navigatorws.classroom.pauseResumeClass",
            "action.navigatorws.file.startStopPoll", "action.navigatorws.tools.sendToClass",
            "action.navigatorws.tools.installDictionary", "action.review.file.sendQPToMissin"};
        for (String name : later) {
            NavigatorBaseAbstractAction action = (NavigatorBaseAbstractAction) nav.getActionManager().getAction(name);
            action.setEnabled(true);
            action.updateEnableState();
            assertFalse(name, action.isEnabled());
        }
        // Selecting a class does not need a running class, so this action becomes enabled from the
        // roster's classes alone.
        NavigatorBaseAbstractAction select = (NavigatorBaseAbstractAction) nav.getActionManager()
                .getAction(NavigatorActionManager.SELECT_CLASS_ACTION);
        select.updateEnableState();
        assertTrue(select.isEnabled());
    }
}
