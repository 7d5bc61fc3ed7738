package com.ti.et.userPropertyManagement.implementation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Hands out one preferences manager per file.
 */
public final class UserPropertyManagementFactory {

    private static final Map<String, IUserPropertyManagement> MANAGERS = new HashMap<String, IUserPropertyManagement>();

    private UserPropertyManagementFactory() {
    }

    /**
     * @param folder   the folder of the file, usually the app prefs folder
     * @param fileName the file's name without its ".properties" ending
     * @param defaults values given for keys the file lacks, or null
     */
    public static synchronized IUserPropertyManagement getUserPropertyManagement(String folder, String fileName,
            Properties defaults) {
        // The key is the absolute path without ".properties", so relative and absolute names of
        // one file share a manager.
        String path = new File(folder, fileName).getAbsolutePath();
        IUserPropertyManagement manager = MANAGERS.get(path);
        // The defaults apply only on the first request for a file; those given later are ignored.
        if (manager == null) {
            manager = new UserPropertyManagement(folder, fileName, defaults);
            MANAGERS.put(path, manager);
        }
        return manager;
    }
}
