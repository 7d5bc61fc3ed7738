package com.ti.et.phoenix.app;

import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, the way main does, and waits for its window; finds, clicks
 * and waits for what its windows show, as a teacher would.
 */
public final class TestApp {

    private TestApp() {
    }

    /**
     * Synchronized and guarded by the instance check, so main runs only on the first call and
     * later callers just wait. It waits up to 60 s for the main frame to show, then returns the
     * instance whether or not the frame showed.
     */
    public static synchronized Application start() throws Exception {
        if (Application.getINSTANCE() == null) {
            Application.main(new String[0]);
        }
        long end = System.currentTimeMillis() + 60000;
        while (!showing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return Application.getINSTANCE();
    }

    /** Runs the task on the event thread and waits for it. */
    public static void onEdt(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
    }

    private static boolean showing() throws Exception {
        // A one-element array, because the anonymous class can only capture final locals.
        // invokeAndWait returns after the write.
        final boolean[] result = new boolean[1];
        onEdt(new Runnable() {
            public void run() {
                result[0] = Application.getINSTANCE().getMainFrame() != null
                        && Application.getINSTANCE().getMainFrame().isShowing();
            }
        });
        return result[0];
    }

    public static void click(final Container in, final String name) throws Exception {
        onEdt(new Runnable() {
            public void run() {
                AbstractButton button = find(in, AbstractButton.class, name);
                // A failed assert here is thrown on the event thread, and invokeAndWait rethrows
                // it wrapped in an InvocationTargetException.
                assertNotNull(name, button);
                button.doClick();
            }
        });
    }

    /** @return the showing dialog of that name, waiting for it */
    public static JDialog dialog(final String name) throws Exception {
        return waitFor(new Callable<JDialog>() {
            public JDialog call() {
                for (Window w : Window.getWindows()) {
                    // getWindows also lists hidden and disposed windows, hence the isShowing test.
                    // The dialog must have had setName called with this name.
                    if (w.isShowing() && w instanceof JDialog && name.equals(w.getName())) {
                        return (JDialog) w;
                    }
                }
                return null;
            }
        });
    }

    /** @return the first component of that class in a showing dialog, waiting for it */
    public static <T> T inShowingDialog(final Class<T> type) throws Exception {
        return waitFor(new Callable<T>() {
            public T call() {
                for (Window w : Window.getWindows()) {
                    // Only showing JDialogs are searched, in getWindows order, so with several
                    // dialogs open the first one holding a match wins.
                    T found = w.isShowing() && w instanceof JDialog ? find((JDialog) w, type, null) : null;
                    if (found != null) {
                        return found;
                    }
                }
                return null;
            }
        });
    }

    /** @return the component of that class and name (any name when null) inside the container */
    public static <T> T find(Container in, Class<T> type, String name) {
        // Depth-first in component order, so the first match wins. A component that isn't showing
        // never matches, and nor do its children.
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

    /** @return the job's answer, run on the event thread */
    public static <T> T edt(Callable<T> job) throws Exception {
        // Holders read after invokeAndWait returns. Exceptions from the job, checked or not, are
        // rethrown here unwrapped. Errors such as a failed assert come back from onEdt wrapped in
        // an InvocationTargetException.
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        onEdt(() -> {
            try {
                result.set(job.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        // A null answer is what waitFor takes as "not yet".
        return result.get();
    }

    /** @return the task's answer once it isn't null, trying for 20 seconds */
    public static <T> T waitFor(Callable<T> task) throws Exception {
        // Polls every 100 ms for up to 20 s. The sleep is off the event thread, so events can run
        // between tries. The task runs on the event thread each time, so it must not block.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            T found = edt(task);
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
