package com.ti.et.resourceManagement.factory;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.implementation.ResourceManagement;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one resource management per bundle name.
 */
public final class ResourceManagementFactory {

    private static final Map<String, IResourceManagement> MANAGERS = new HashMap<String, IResourceManagement>();

    private ResourceManagementFactory() {
    }

    /**
     * @param bundleName the base name of the bundle, for example "portfoliostrings"
     * @param iconFolder the class path folder of the icons, for example "/portfolioicons/"
     */
    public static synchronized IResourceManagement getResourceManagement(String bundleName, String iconFolder) {
        // Managers are keyed by bundle name only. A later call with the same bundle but another
        // icon folder gets the first manager and keeps its folder.
        IResourceManagement rm = MANAGERS.get(bundleName);
        if (rm == null) {
            rm = new ResourceManagement(bundleName, iconFolder);
            MANAGERS.put(bundleName, rm);
        }
        return rm;
    }
}
