package com.ti.et.phoenix.utils;

import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.platformManagement.implementation.PlatformManagementFactory;

import java.io.File;

/**
 * The host's platform facts and its documents folders.
 */
public final class PlatformManagement {

    private PlatformManagement() {
    }

    public static boolean isMac() {
        return PlatformManagementFactory.isMac();
    }

    /**
     * @return the folder the file choosers open first: "Documents" under the user's home
     */
    public static File getApplicationDocumentsFolder() {
        File folder = new File(ProductConfig.getUserHome(), "Documents");
        // Creates the folder and its parents when absent; an existing folder is left as it is.
        folder.mkdirs();
        return folder;
    }

    /**
     * @return the folder that holds the documents of the classes, one folder a class
     */
    public static File getApplicationDocumentsStacksFolder() {
        // Called through getApplicationDocumentsFolder so the parent is made first. The folder is
        // named after the program's title.
        File folder = new File(getApplicationDocumentsFolder(), ProductConfig.getAppTitle());
        folder.mkdirs();
        return folder;
    }
}
