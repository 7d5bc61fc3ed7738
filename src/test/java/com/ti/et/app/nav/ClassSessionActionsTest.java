/*
 * Drives the running test application through the nav delegate's Class menu actions. It adds a
 * class period of three students, makes handheld folders for two of them and for one name outside
 * the class, then begins, pauses and ends the class. After each step it checks the session, the
 * logged-in count and the actions' names and enabled state. A second test moves the data store
 * folder away and polls the status strip for the database-offline item to appear, then to go once
 * the folder is back.
 */
package com.ti.et.app.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ti.eps.nav.host.gui.selection.ClassPeriodSelection;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.eps.nav.integration.NavOneHomeFactory;
import com.ti.et.classws.gui.DatabaseStatusPanel;
import com.ti.et.classws.gui.StudentsLoggedPanel;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.app.TestApp;

import java.awt.Component;
import java.io.File;

import javax.swing.Action;
import javax.swing.JLabel;

import org.junit.After;
import org.junit.Test;

/**
 * Beginning, pausing and ending a class through the "nav" delegate's Class menu actions, with the
 * stand-in handhelds.
 */
public class ClassSessionActionsTest {

    /**
     * The application is started before the lookup, since the delegate is reached through
     * Application.getINSTANCE().
     */
    private static Action action(String key) throws Exception {
        TestApp.start();
        return Application.getINSTANCE().getAppDelegateManager().getDelegate("nav").getActionManager().getAction(key);
    }

    @After
    public void endClass() throws Exception {
        // Ends any class a test left running, on the event thread, so the next test starts with no
        // session.
        TestApp.onEdt(() -> {
            if (ClassSession.getCurrent() != null) {
                ClassSession.getCurrent().end();
            }
        });
    }

    /**
     * Returns the text of the panel's first JLabel, or null when it has none.
     */
    private static String loggedText(StudentsLoggedPanel panel) {
        for (Component c : panel.getComponents()) {
            if (c instanceof JLabel) {
                return ((JLabel) c).getText();
            }
        }
        return null;
    }

    @Test
    public void beginsTheSelectedClassCountingTheStudentsWhoseHandheldsLogInThenEndsIt() throws Exception {
        Action beginEnd = action(NavigatorActionManager.BEGIN_END_CLASS_ACTION);
        Action pauseResume = action(NavigatorActionManager.PAUSE_RESUME_CLASS_ACTION);
        // A base-36 suffix from nanoTime makes the class and student names unique per run, so
        // entries left in the roster by earlier runs don't clash.
        String run = Long.toString(System.nanoTime() % 100000000L, 36);
        Roster roster = NavCompLocator.getInstance().getHostModelManager().getRoster();
        ClassPeriod cp = roster.addClassPeriod(new ClassPeriodName("Begin " + run));
        for (String name : new String[] {"ann" + run, "bob" + run, "cat" + run}) {
            roster.addStudent(cp, new Student(0, new PersonName("First", name, null), new UserInfo(name, "pw"), null));
        }
        // ann and bob are in the class while zed is not, so the panel should count two of the
        // three students.
        new File(CommProxyMux.getHandheldsFolder(), "ann" + run).mkdirs();
        new File(CommProxyMux.getHandheldsFolder(), "bob" + run).mkdirs();
        new File(CommProxyMux.getHandheldsFolder(), "zed" + run).mkdirs();
        // A one-element array lets the lambda hand the panel out, since a lambda can only capture
        // effectively final locals.
        StudentsLoggedPanel[] panel = new StudentsLoggedPanel[1];
        TestApp.onEdt(() -> {
            // The class is selected before the begin action runs. The same panel is checked after
            // the class begins and again after it ends, so it must follow both changes.
            NavCompLocator.getInstance().getAppSelectionManager().setSelection(new ClassPeriodSelection(cp));
            panel[0] = new StudentsLoggedPanel();
            beginEnd.actionPerformed(null);
        });

        assertEquals(cp, ClassSession.getCurrent().getPeriod());
        assertTrue("a handheld of someone not in the class logs nobody in",
                loggedText(panel[0]).startsWith("2 of 3 "));
        assertEquals("End Class", beginEnd.getValue(Action.NAME));
        assertTrue(pauseResume.isEnabled());

        // Pausing keeps the session and turns the same action into Resume Class.
        TestApp.onEdt(() -> pauseResume.actionPerformed(null));
        assertTrue(ClassSession.getCurrent().isPaused());
        assertEquals("Resume Class", pauseResume.getValue(Action.NAME));

        // The begin/end action now ends the class: the session goes, the count drops to 0 of 3 and
        // pause is disabled again.
        TestApp.onEdt(() -> beginEnd.actionPerformed(null));
        assertNull(ClassSession.getCurrent());
        assertTrue(loggedText(panel[0]).startsWith("0 of 3 "));
        assertEquals("Begin Class", beginEnd.getValue(Action.NAME));
        assertFalse(pauseResume.isEnabled());
    }

    private static boolean databaseOfflineShown(boolean shown) throws Exception {
        boolean[] found = new boolean[1];
        // Polls up to 50 times, 100 ms apart, about five seconds in all, until the item's presence
        // matches the wanted state. found is reset on each pass because the strip is scanned anew
        // on the event thread.
        for (int i = 0; i < 50 && found[0] != shown; i++) {
            Thread.sleep(100);
            TestApp.onEdt(() -> {
                found[0] = false;
                for (Component c : Application.getINSTANCE().getMainFrame().getStatusStrip().getComponents()) {
                    found[0] |= c instanceof DatabaseStatusPanel;
                }
            });
        }
        return found[0] == shown;
    }

    @Test
    public void theDatabaseOfflineItemShowsWhileTheDataStoreFolderIsAway() throws Exception {
        TestApp.start();
        File store = NavOneHomeFactory.getInstance().getDataStoreDirectorySetInFile();
        File away = new File(store.getPath() + "-away" + System.nanoTime());
        // renameTo reports failure only by returning false, so it is asserted.
        assertTrue(store.renameTo(away));
        try {
            assertTrue(databaseOfflineShown(true));
            assertFalse("the folder is not made again", store.exists());
        } finally {
            // The folder is moved back in finally, so a failing check still leaves the data store
            // in place for later tests.
            assertTrue(away.renameTo(store));
        }
        assertTrue(databaseOfflineShown(false));
    }
}
