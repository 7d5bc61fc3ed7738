package com.ti.eps.nav.host;

import com.ti.et.phoenix.app.Application;
import com.ti.et.phoenix.utils.PlatformManagement;

import java.io.File;

import javax.swing.JFrame;

/**
 * The host application as the classroom code sees it: its window and its folders.
 */
public class AppUtils {

    /**
     * Made once per AppUtils, so every call returns the same Platform.
     */
    private final Platform platform = new Platform();

    /** @return the main window, or null before it is made */
    public JFrame getAppFrame() {
        Application app = Application.getINSTANCE();
        // getINSTANCE answers null until the application exists; checking it gives early callers
        // null instead of a NullPointerException.
        return app == null ? null : app.getMainFrame();
    }

    public Platform getPlatformManagement() {
        return platform;
    }

    /**
     * The host's folders.
     */
    public static class Platform {

        /** @return the folder that holds the documents of the classes, one folder a class */
        public File getTIDocumentsDirectory() {
            return PlatformManagement.getApplicationDocumentsStacksFolder();
        }
    }
}
