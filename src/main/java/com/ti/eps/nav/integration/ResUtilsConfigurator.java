package com.ti.eps.nav.integration;

import com.ti.et.resourceManagement.exports.IResourceManagement;
import com.ti.et.resourceManagement.factory.ResourceManagementFactory;

/**
 * Names the bundle the classroom host's messages and errors come from: the navigator's, until
 * a workspace configures its own.
 */
public final class ResUtilsConfigurator {

    private static IResourceManagement resourceManagement;

    private ResUtilsConfigurator() {
    }

    /**
     * Replaces the bundle for every later caller; null means the default is made again at the next
     * read.
     */
    public static synchronized void config(IResourceManagement rm) {
        resourceManagement = rm;
    }

    public static synchronized IResourceManagement getResourceManagement() {
        // The default bundle is made at the first read when none was configured.
        if (resourceManagement == null) {
            resourceManagement = ResourceManagementFactory.getResourceManagement("navigatorstrings", "/navigatoricons/");
        }
        return resourceManagement;
    }
}
