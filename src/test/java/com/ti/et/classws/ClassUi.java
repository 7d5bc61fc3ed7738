package com.ti.et.classws;

import static com.ti.et.phoenix.app.TestApp.find;
import static com.ti.et.phoenix.app.TestApp.waitFor;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.CommProxyMux;
import com.ti.et.phoenix.app.TestApp;

import java.awt.Container;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the Class workspace's dialogs in the running program, as a teacher would, and builds the
 * classes they work on.
 */
final class ClassUi {

    private ClassUi() {
    }

    /**
     * Looked up through the locator on every call rather than kept in a field.
     */
    static Roster roster() {
        return NavCompLocator.getInstance().getHostModelManager().getRoster();
    }

    /** @return the user as the data store holds it */
    static User stored(Student student) throws Exception {
        INavDataStoreService store = NavCompLocator.getInstance().getNavDataStoreService();
        return store.getUserByUserID(student.getUserID());
    }

    /** @return a unique text to name classes and users by */
    static String unique() {
        // Keeps the last eight decimal digits of the nanosecond clock, 0 to 99999999, and writes
        // them in base 36 in at most six characters; for example 100000035 gives 35, written "z".
        return Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** @return a new class of the roster with students of those user names */
    static ClassPeriod newClass(String name, String... userNames) throws Exception {
        ClassPeriod cp = roster().addClassPeriod(new ClassPeriodName(name));
        for (String userName : userNames) {
            // Adds one student for each user name, all with the password "pw"; with no names the
            // class stays empty.
            roster().addStudent(cp, new Student(0, new PersonName("First", userName, null),
                    new UserInfo(userName, "pw"), null));
        }
        return cp;
    }

    /** @return the class of that name, or null */
    static ClassPeriod classNamed(String name) {
        // Names are compared exactly, case included, and the first class with that name wins.
        for (ClassPeriod cp : roster().getAllClassPeriods()) {
            if (cp.getNameString().equals(name)) {
                return cp;
            }
        }
        return null;
    }

    /** Fires the action on the event thread without waiting, since it may show a modal dialog. */
    static void runLater(final Action action) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                action.actionPerformed(null);
            }
        });
    }

    /** Clicks the button on the event thread without waiting, since it may show a modal dialog. */
    static void clickLater(final Container in, final String name) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find(in, AbstractButton.class, name).doClick();
            }
        });
    }

    /**
     * Replaces the whole text of the named text component, on the event thread.
     */
    static void type(final Container in, final String name, final String text) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                find(in, JTextComponent.class, name).setText(text);
            }
        });
    }

    /** Waits until the dialog is gone. */
    static void closed(final JDialog dialog) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Answers null while the dialog still shows and TRUE once it is gone.
                return dialog.isShowing() ? null : Boolean.TRUE;
            }
        });
    }

    /** @return the student's handheld: a folder under the handhelds folder, named after the user */
    static File handheld(Person p) {
        File folder = new File(CommProxyMux.getHandheldsFolder(), p.getUserInfo().getUserName());
        // mkdirs leaves an existing folder as it is, so two calls for one student give the same
        // folder.
        folder.mkdirs();
        return folder;
    }
}
