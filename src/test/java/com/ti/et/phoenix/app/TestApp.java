package com.ti.et.phoenix.app;

import javax.swing.SwingUtilities;

/**
 * Starts the program once per test run, the way main does, and waits for its window.
 */
public final class TestApp {

    private TestApp() {
    }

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
        final boolean[] result = new boolean[1];
        onEdt(new Runnable() {
            public void run() {
                result[0] = Application.getINSTANCE().getMainFrame() != null
                        && Application.getINSTANCE().getMainFrame().isShowing();
            }
        });
        return result[0];
    }
}
