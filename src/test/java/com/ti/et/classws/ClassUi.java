package com.ti.et.classws;

import com.ti.eps.nav.exports.INavDataStoreService;
import com.ti.eps.nav.host.model.database.User;
import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.host.model.roster.ClassPeriodName;
import com.ti.eps.nav.host.model.roster.PersonName;
import com.ti.eps.nav.host.model.roster.Roster;
import com.ti.eps.nav.host.model.roster.Student;
import com.ti.eps.nav.host.model.roster.UserInfo;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.phoenix.app.TestApp;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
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
        return Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** @return a new class of the roster with students of those user names */
    static ClassPeriod newClass(String name, String... userNames) throws Exception {
        ClassPeriod cp = roster().addClassPeriod(new ClassPeriodName(name));
        for (String userName : userNames) {
            roster().addStudent(cp, new Student(0, new PersonName("First", userName, null),
                    new UserInfo(userName, "pw"), null));
        }
        return cp;
    }

    /** @return the class of that name, or null */
    static ClassPeriod classNamed(String name) {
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

    static void click(final Container in, final String name) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                find(in, AbstractButton.class, name).doClick();
            }
        });
    }

    static void type(final Container in, final String name, final String text) throws Exception {
        TestApp.onEdt(new Runnable() {
            public void run() {
                find(in, JTextComponent.class, name).setText(text);
            }
        });
    }

    /** @return the showing dialog of that name, waiting for it */
    static JDialog dialog(final String name) throws Exception {
        return waitFor(new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : Window.getWindows()) {
                    if (w.isShowing() && w instanceof JDialog && name.equals(w.getName())) {
                        return (JDialog) w;
                    }
                }
                return null;
            }
        });
    }

    /** @return the first component of that class in a showing dialog, waiting for it */
    static <T> T inShowingDialog(final Class<T> type) throws Exception {
        return waitFor(new Callable<T>() {
            public T call() {
                for (Window w : Window.getWindows()) {
                    T found = w.isShowing() && w instanceof JDialog ? find((JDialog) w, type, null) : null;
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
        });
    }

    /** Waits until the dialog is gone. */
    static void closed(final JDialog dialog) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return dialog.isShowing() ? null : Boolean.TRUE;
            }
        });
    }

    /** @return the component of that class and name (any name when null) inside the container */
    static <T> T find(Container in, Class<T> type, String name) {
        for (Component c : in.getComponents()) {
            if (type.isInstance(c) && c.isShowing() && (name == null || name.equals(c.getName()))) {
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

    /** @return the task's answer once it isn't null, trying for 20 seconds */
    static <T> T waitFor(Callable<T> task) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            final Object[] result = new Object[1];
            final Callable<T> t = task;
            final Exception[] error = new Exception[1];
            TestApp.onEdt(new Runnable() {
                public void run() {
                    try {
                        result[0] = t.call();
                    } catch (Exception e) {
                        error[0] = e;
                    }
                }
            });
            if (error[0] != null) {
                throw error[0];
            }
            if (result[0] != null) {
                @SuppressWarnings("unchecked")
                T found = (T) result[0];
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
